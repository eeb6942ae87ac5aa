/*
 * Gson request body exposing a public room id field, sent under the key "roomId".
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class RoomQueryRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;

    public RoomQueryRequest(String roomId) {
        this.roomId = roomId;
    }
}
