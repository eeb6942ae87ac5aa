/*
 * Request body carrying a single transaction ID, serialized under transactionId.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class TransactionInfoRequest extends BaseRequest {
    @SerializedName("transactionId")
    public String transactionId;

    public TransactionInfoRequest(String transactionId) {
        this.transactionId = transactionId;
    }
}
