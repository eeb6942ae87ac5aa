package com.melvabex.downmanager;

import com.melvabex.common.server.BaseRequest;

/**
 * Body of downloadGame: reports that a game's download finished.
 */
public class DownloadGameRequest extends BaseRequest {
    public String gameId;
    public String pkgName;

    public DownloadGameRequest(String gameId, String pkgName) {
        this.gameId = gameId;
        this.pkgName = pkgName;
    }
}
