package com.melvabex.chat.bean;

import java.util.ArrayList;
import java.util.List;

/** A titled group of conversation rows with its unread count. */
public class GroupData {
    public String title;
    public int count;
    public List<AttentionOwnBean> threadList = new ArrayList<>();

    public GroupData(String title) {
        this.title = title;
    }
}
