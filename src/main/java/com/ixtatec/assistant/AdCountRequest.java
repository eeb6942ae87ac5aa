/*
 * Request body that carries an ad source and an ad count, which Gson writes under the keys
 * adSource and adCount on top of BaseRequest.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class AdCountRequest extends BaseRequest {

    @SerializedName("adSource")
    private int adSource;

    @SerializedName("adCount")
    private int adCount;

    public AdCountRequest(int adSource, int adCount) {
        this.adSource = adSource;
        this.adCount = adCount;
    }
}
