/*
 * Request body with one public room id, sent as roomId.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class RoomRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;

    public RoomRequest(String roomId) {
        this.roomId = roomId;
    }


}
