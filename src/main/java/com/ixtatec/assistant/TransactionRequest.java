/*
 * Gson request body holding a private transaction id, serialized under "transactionId" and fixed
 * at construction.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class TransactionRequest extends BaseRequest {

    @SerializedName("transactionId")
    private String transactionId;

    public TransactionRequest(String transactionId) {
        this.transactionId = transactionId;
    }

}
