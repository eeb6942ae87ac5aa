package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Body of a score reward (mucRewardScore): count points to id (a room or user jid), with touser.
 */
public class RewardScoreRequest extends BaseRequest {

    @SerializedName("count")
    public int count;

    @SerializedName("id")
    public String id;

    @SerializedName("touser")
    public String touser;

    public RewardScoreRequest(int count, String id, String touser) {
        this.count = count;
        this.id = id;
        this.touser = touser;
    }
}
