/*
 * Request body carrying a collect type and an operation id, which Gson writes under the keys
 * collectType and operateId.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class CollectOperateRequest extends BaseRequest {

    @SerializedName("collectType")
    public int collectType;
    @SerializedName("operateId")
    public String operateId;

    public CollectOperateRequest(int collectType, String operateId) {
        this.collectType = collectType;
        this.operateId = operateId;
    }
}
