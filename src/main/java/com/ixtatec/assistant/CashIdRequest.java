/*
 * Request body that carries one cash id string, which Gson writes under the key cashId on top of
 * BaseRequest.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class CashIdRequest extends BaseRequest {

    @SerializedName("cashId")
    private String cashId;

    public CashIdRequest(String cashId) {
        this.cashId = cashId;
    }
}
