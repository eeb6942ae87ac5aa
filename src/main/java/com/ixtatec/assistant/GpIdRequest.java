/*
 * Same single long gp_id field as GpIdDetailRequest, as a separate request type.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GpIdRequest extends BaseRequest {

    @SerializedName("gp_id")
    public long gpId;

    public GpIdRequest(long gpId) {
        this.gpId = gpId;
    }


}
