/*
 * Request body with one public game id, sent under the camel-case name gameId.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GameRequest extends BaseRequest {

    @SerializedName("gameId")
    public String gameId;

    public GameRequest(String gameId) {
        this.gameId = gameId;
    }


}
