/*
 * Request body naming a room and an integer operation code, serialized as roomId and operation.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class RoomOperationRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;

    @SerializedName("operation")
    public int operation;

    public RoomOperationRequest(String roomId, int operation) {
        this.roomId = roomId;
        this.operation = operation;
    }
}
