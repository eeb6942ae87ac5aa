package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;

/** The channel notice, shown once. */
public class GroupAnnouncementMsg extends MessageDetail {
    public String notice;

    public GroupAnnouncementMsg(MessageModel messageModel, String notice) {
        super(messageModel);
        this.notice = notice;
    }
}
