package com.melvabex.downmanager.bean;

import com.melvabex.common.server.BaseRequest;

import java.util.List;

/**
 * Body of gameApiGetUpgradeGames: the installed packages (device and sandbox).
 */
public class UpgradeGamesRequest extends BaseRequest {
    public List<ApkBean> apks;

    public UpgradeGamesRequest(List<ApkBean> apks) {
        this.apks = apks;
    }
}
