package com.melvabex.feed.bean;

import com.melvabex.common.card.m.Card;

/**
 * A row of the game ranking: icon, name, player count text and its place (0-based).
 */
public class RankGameInfo extends Card {
    private static final long serialVersionUID = 1L;
    public String gameId;
    public String gameIcon;
    public String gameName;
    public String gameUserNum;
    public int position;

    public int getPosition() {
        return position;
    }
}
