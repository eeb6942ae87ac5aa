package com.melvabex.feed.m;

import com.melvabex.common.card.m.Card;

import java.util.List;

/**
 * The "浏览N次" row under a post with the avatars of those who sent it gifts.
 */
public class GiftSendersCard extends Card {
    private static final long serialVersionUID = 1L;
    public int scanCount;
    public List<String> avatorList;
    public int dynamicId;

    public GiftSendersCard(int scanCount, List<String> avatorList, int dynamicId) {
        this.scanCount = scanCount;
        this.avatorList = avatorList;
        this.dynamicId = dynamicId;
    }
}
