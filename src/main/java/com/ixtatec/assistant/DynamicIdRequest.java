/*
 * Request parameter object holding a single dynamic id, which Gson writes under the key dynamicId.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class DynamicIdRequest extends BaseRequest {
    @SerializedName("dynamicId")
    public int dynamicId;

    public DynamicIdRequest(int dynamicId) {
        this.dynamicId = dynamicId;
    }
}
