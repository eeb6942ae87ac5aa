/*
 * Request body that Gson serializes with one string field under the key gameIds.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GameIdsRequest extends BaseRequest {

    @SerializedName("gameIds")
    public String gameIds;

    public GameIdsRequest(String gameIds) {
        this.gameIds = gameIds;
    }
}
