/*
 * Request body with one long gp id, sent under the name gp_id.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GpIdDetailRequest extends BaseRequest {

    @SerializedName("gp_id")
    public long gpId;

    public GpIdDetailRequest(long gpId) {
        this.gpId = gpId;
    }


}
