package com.melvabex.common.bean;

/**
 * One recommendation from the server: type 1 a novel, type 2 a game, each with its channel.
 */
public class CommonRecommendInfo {
    public int type;
    public String gameId;
    public String gameIcon;
    public String gameName;
    public String roomId;
    public String roomName;
    public String roomTitle;
    public String novelId;
    public String novelTilte;
    public String novelDesc;
    public String coverImageUrl;
    public String lastChapterTitle;
    public long lastUpdateTime;

    public int getType() {
        return type;
    }
}
