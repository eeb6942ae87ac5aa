package com.melvabex.chat.bean;

import java.util.ArrayList;
import java.util.List;

/** A titled group of channel members (admins, censors, members). */
public class ChannelMembersGroup {
    private String title;
    public List<GroupMemberBean.Member> channelMemberList = new ArrayList<>();

    public ChannelMembersGroup(String title) {
        this.title = title;
    }

    public List<GroupMemberBean.Member> getChannelMemberList() {
        return channelMemberList;
    }

    public String getTitle() {
        return title;
    }
}
