package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class TransactionRequest2 extends BaseRequest {
    @SerializedName("transactionId")
    String transactionId;

    public TransactionRequest2(String transactionId) {
        this.transactionId = transactionId;
    }
}
