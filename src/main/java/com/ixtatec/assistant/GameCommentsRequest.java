/*
 * Request body asking for one page of a game's comments, with gameId and page as Gson names.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GameCommentsRequest extends BaseRequest {
    @SerializedName("gameId")
    private String gameId;
    @SerializedName("page")
    private int page;

    public GameCommentsRequest(String gameId, int page) {
        this.gameId = gameId;
        this.page = page;
    }
}
