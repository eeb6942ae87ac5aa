/*
 * Request body naming a game and an integer feedFromType, both public fields serialized under
 * those names.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GameFeedRequest extends BaseRequest {

    @SerializedName("feedFromType")
    public int feedFromType;

    @SerializedName("gameId")
    public String gameId;

    public GameFeedRequest(int feedFromType, String gameId) {
        this.feedFromType = feedFromType;
        this.gameId = gameId;
    }


}
