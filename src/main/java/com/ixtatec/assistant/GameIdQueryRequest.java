/*
 * Request body with a single public game id, serialized under the snake-case name game_id.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GameIdQueryRequest extends BaseRequest {

    @SerializedName("game_id")
    public String gameId;

    public GameIdQueryRequest(String gameId) {
        this.gameId = gameId;
    }

}
