package com.melvabex.common.server;

import com.google.gson.annotations.SerializedName;

public class DownloadInfoRequest extends BaseRequest {

    /**
     * Comma-separated game ids.
     */
    @SerializedName("gamesId")
    public String gamesId;

    public DownloadInfoRequest(String gamesId) {
        this.gamesId = gamesId;
    }
}
