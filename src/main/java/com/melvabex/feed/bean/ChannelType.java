package com.melvabex.feed.bean;

/**
 * A section header in the channel list ("游戏频道", "小说频道").
 */
public class ChannelType {
    public String name;

    public ChannelType(String name) {
        this.name = name;
    }
}
