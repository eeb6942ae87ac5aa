package com.melvabex.search.bean;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Body of userJoinRoom: the room the user joins from a search result.
 */
public class UserJoinRoomRequest extends BaseRequest {
    @SerializedName("roomId")
    private String roomId;

    public UserJoinRoomRequest(String roomId) {
        this.roomId = roomId;
    }
}
