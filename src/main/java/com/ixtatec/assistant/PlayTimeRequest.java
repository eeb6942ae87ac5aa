package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Request body of a play-time report (gameReportPlayTime): how long a game ran in the sandbox, in ms.
 */
public class PlayTimeRequest extends BaseRequest {
    @SerializedName("gameId")
    public String gameId;
    @SerializedName("pkgName")
    public String pkgName;
    @SerializedName("playTime")
    public long playTime;

    public PlayTimeRequest(String gameId, String pkgName, long playTime) {
        this.gameId = gameId;
        this.pkgName = pkgName;
        this.playTime = playTime;
    }
}
