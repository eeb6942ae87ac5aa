/*
 * Request body pairing a long sb_id with an int action code, which Gson writes under those two
 * keys.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class SbActionRequest extends BaseRequest {

    @SerializedName("sb_id")
    long sbId;

    @SerializedName("action")
    int action;

    public SbActionRequest(long sbId, int action) {
        this.sbId = sbId;
        this.action = action;
    }
}
