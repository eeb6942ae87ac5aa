/*
 * Gson request body holding one package-private room id, serialized under the key "roomId".
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class RoomIdRequest extends BaseRequest {

    @SerializedName("roomId")
    String roomId;

    public RoomIdRequest(String roomId) {
        this.roomId = roomId;
    }

}
