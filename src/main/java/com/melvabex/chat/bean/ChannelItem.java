package com.melvabex.chat.bean;

/** One joined channel in the channel picker. */
public class ChannelItem {
    public String icon;
    public String name;
    public String entityId;
    public boolean selected;

    public ChannelItem(String icon, String name, String entityId) {
        this.icon = icon;
        this.name = name;
        this.entityId = entityId;
    }
}
