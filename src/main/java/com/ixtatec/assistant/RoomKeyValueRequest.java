/*
 * Request body carrying a room ID together with one key and one value, each serialized under its
 * own JSON name.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class RoomKeyValueRequest extends BaseRequest {
    @SerializedName("key")
    String key;
    @SerializedName("roomId")
    String roomId;
    @SerializedName("value")
    String value;

    public RoomKeyValueRequest(String roomId, String key, String value) {
        this.key = key;
        this.roomId = roomId;
        this.value = value;
    }
}
