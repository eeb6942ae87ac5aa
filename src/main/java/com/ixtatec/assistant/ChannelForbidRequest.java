/*
 * Gson request body for muting or unmuting one jid in a room. The constructor sets every field
 * except reason, which stays an empty string.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class ChannelForbidRequest extends BaseRequest {

    @SerializedName("forbidJid")
    public String forbidJid;//jid

    @SerializedName("operation")
    public int operation;//0禁言，1取消禁言

    /**
     * Passed through as given; the constructor applies no range check.
     */
    @SerializedName("duration")
    public int duration;

    @SerializedName("reason")
    public String reason = "";//留空

    @SerializedName("roomId")
    public String roomId;

    public ChannelForbidRequest(String roomId,String forbidJid, int operation, int duration) {
        this.forbidJid = forbidJid;
        this.operation = operation;
        this.duration = duration;
        this.roomId = roomId;
    }
}
