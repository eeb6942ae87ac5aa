/*
 * Request parameter object that pairs a dynamic id with an operation type; Gson writes both
 * private fields under the keys dynamicId and operateType.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class DynamicOperateRequest extends BaseRequest {
    @SerializedName("dynamicId")
    private int dynamicId;

    @SerializedName("operateType")
    private int operateType;

    public DynamicOperateRequest(int dynamicId, int operateType) {
        this.dynamicId = dynamicId;
        this.operateType = operateType;
    }
}
