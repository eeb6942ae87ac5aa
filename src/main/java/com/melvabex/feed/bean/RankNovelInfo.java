package com.melvabex.feed.bean;

import com.melvabex.common.card.m.Card;

/**
 * A row of the novel ranking: cover, name, reader count text and its place (0-based).
 */
public class RankNovelInfo extends Card {
    private static final long serialVersionUID = 1L;
    public String novelId;
    public String novelIcon;
    public String novelName;
    public String novelUserNum;
    public int position;

    public int getPosition() {
        return position;
    }
}
