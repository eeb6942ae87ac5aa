package com.melvabex.feed.bean;

import java.io.Serializable;

/**
 * A game found by searchGame, offered as an official game card.
 */
public class GameInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String gameId;
    private String gameName;
    private String gameIcon;
    private String gameSize;
    private String gameInstallDesc;
    private String gameDesc;
    private String gamePkgName;
    private int vercode;
    private String downloadUrl;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameSize() {
        return gameSize;
    }

    public String getGameInstallDesc() {
        return gameInstallDesc;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public int getVercode() {
        return vercode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
