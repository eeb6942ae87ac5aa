package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Body of roomDynamicList: one page of a room's posts; state 0 = group open, 1 = closed.
 */
public class RoomDynamicListRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("page")
    public int page;
    @SerializedName("state")
    public int state;

    public RoomDynamicListRequest(String roomId, int page, int state) {
        this.roomId = roomId;
        this.page = page;
        this.state = state;
    }
}
