package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Request body for claiming a task reward: the task type id, the share data and whether the
 * share is the new kind.
 */
public class ReceiveRewardsRequest extends BaseRequest {

    @SerializedName("taskTypeId")
    private int taskTypeId;

    @SerializedName("shareData")
    private String shareData;

    @SerializedName("isNewShare")
    private boolean isNewShare;

    public ReceiveRewardsRequest(int taskTypeId, String shareData, boolean isNewShare) {
        this.taskTypeId = taskTypeId;
        this.shareData = shareData;
        this.isNewShare = isNewShare;
    }
}
