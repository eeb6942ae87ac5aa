/*
 * Same shape as GameIdQueryRequest but with a private field: one game id sent as game_id.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GameIdRequest extends BaseRequest {

    @SerializedName("game_id")
    private String gameId;

    public GameIdRequest(String gameId) {
        this.gameId = gameId;
    }

}
