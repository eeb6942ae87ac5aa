/*
 * Request body that carries one ad source id, which Gson writes under the key adSource on top of
 * BaseRequest.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class AdSourceRequest extends BaseRequest {

    @SerializedName("adSource")
    private int adSource;

    public AdSourceRequest(int adSource) {
        this.adSource = adSource;
    }
}
