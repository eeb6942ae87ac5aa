/*
 * Request body pairing an integer target id with an integer type code, sent as targetId and
 * targetIdType.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * 跟targetId相关的请求
 */
public class TargetRequest extends BaseRequest {

    @SerializedName("targetId")
    private int targetId;

    @SerializedName("targetIdType")
    private int targetIdType;

    public TargetRequest(int targetId, int targetIdType) {
        this.targetId = targetId;
        this.targetIdType = targetIdType;
    }
}
