/*
 * Request body with one public room id, sent under the name roomId.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class RoomJoinRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;

    public RoomJoinRequest(String roomId) {
        this.roomId = roomId;
    }


}
