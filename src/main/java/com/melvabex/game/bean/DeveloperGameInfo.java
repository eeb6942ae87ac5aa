package com.melvabex.game.bean;

import java.util.List;

/**
 * One game of a developer's game list.
 */
public class DeveloperGameInfo {

    private String gameId;
    private String gameName;
    private String gameIcon;
    private String gamePkgName;
    private int gameVercode;
    private float markScore;
    private List<String> gameTagsList;
    private int supportSandbox;
    private String gameDownloadUrl;
    private String bdCloudUrl;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public int getGameVercode() {
        return gameVercode;
    }

    public float getMarkScore() {
        return markScore;
    }

    public List<String> getGameTagsList() {
        return gameTagsList;
    }

    public int isSupportSandbox() {
        return supportSandbox;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public String getBdCloudUrl() {
        return bdCloudUrl;
    }
}
