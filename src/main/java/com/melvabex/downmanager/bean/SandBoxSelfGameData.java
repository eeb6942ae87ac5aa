package com.melvabex.downmanager.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * Reply of gameApiGetUpgradeGames: games with a newer version than the one installed, and the
 * text shown for a game whose upgrade changes no mods.
 */
public class SandBoxSelfGameData extends Data {
    private List<SandBoxSelfGameInfo> upgradeGames;
    private String withoutModInfo;

    public List<SandBoxSelfGameInfo> getUpgradeGames() {
        return upgradeGames;
    }

    public void setUpgradeGames(List<SandBoxSelfGameInfo> upgradeGames) {
        this.upgradeGames = upgradeGames;
    }

    public String getWithoutModInfo() {
        return withoutModInfo;
    }

    public void setWithoutModInfo(String withoutModInfo) {
        this.withoutModInfo = withoutModInfo;
    }
}
