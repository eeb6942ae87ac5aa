/*
 * Gson request body carrying one room id under the key "roomId", set by its constructor.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class RoomDetailRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;

    public RoomDetailRequest(String roomId) {
        this.roomId = roomId;
    }
}
