package com.melvabex.chat.bean;

/** Section title in the channel picker. */
public class ChannelHeader {
    public String title;

    public ChannelHeader(String title) {
        this.title = title;
    }
}
