package com.melvabex.feed.bean;

import com.melvabex.common.card.m.Card;

/**
 * A channel the user can attach to a post; type 1 = game channel, 2 = novel channel.
 */
public class FeedChannelInfo extends Card {
    private static final long serialVersionUID = 1L;
    public int type;
    public String roomId;
    public String roomTitle;
    public int userCount;
    public String roomIcon;
    public String pkgName;

    public FeedChannelInfo(int type, String roomId, String roomTitle, int userCount, String roomIcon, String pkgName) {
        this.type = type;
        this.roomId = roomId;
        this.roomTitle = roomTitle;
        this.userCount = userCount;
        this.roomIcon = roomIcon;
        this.pkgName = pkgName;
    }
}
