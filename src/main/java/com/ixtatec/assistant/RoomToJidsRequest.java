/*
 * Request body naming a room and the list of jids it addresses, serialized as roomId and toJids.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

import java.util.List;

public class RoomToJidsRequest extends BaseRequest {
    @SerializedName("roomId")
    String roomId;
    @SerializedName("toJids")
    List<String> toJids;

    public RoomToJidsRequest(String roomId, List<String> toJids) {
        this.roomId = roomId;
        this.toJids = toJids;
    }
}
