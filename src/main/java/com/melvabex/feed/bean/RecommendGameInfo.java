package com.melvabex.feed.bean;

import com.melvabex.common.card.m.Card;

/**
 * A recommended game tile with its channel link.
 */
public class RecommendGameInfo extends Card {
    private static final long serialVersionUID = 1L;
    public String gameId;
    public String gameIcon;
    public String gameName;
    public String markScore;
    public String roomId;
    public String roomName;

    public RecommendGameInfo(String gameId, String gameIcon, String gameName, String markScore) {
        this.gameId = gameId;
        this.gameIcon = gameIcon;
        this.gameName = gameName;
        this.markScore = markScore;
    }
}
