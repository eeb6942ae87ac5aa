/*
 * Request object that carries one transaction id on top of what BaseRequest supplies.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class DiamondReceiveRequest extends BaseRequest {
    /**
     * The annotation fixes the JSON key, so renaming this field leaves the serialized name
     * unchanged.
     */
    @SerializedName("transactionId")
    String transactionId;

    public DiamondReceiveRequest(String transactionId) {
        this.transactionId = transactionId;
    }
}
