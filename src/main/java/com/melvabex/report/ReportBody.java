package com.melvabex.report;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Body of tipoff: what is reported (type 1 user or game, 2 post; primaryKey its id), the reason
 * label, the optional text and the room it was seen in.
 */
public class ReportBody extends BaseRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("primaryKey")
    public String primaryKey;
    @SerializedName("content")
    public String content;
    @SerializedName("reason")
    public String reason;
    @SerializedName("roomId")
    public String roomId;

    public ReportBody(int type, String primaryKey, String content, String reason, String roomId) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.content = content;
        this.reason = reason;
        this.roomId = roomId;
    }
}
