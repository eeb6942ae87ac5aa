package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;

/** A time header between messages. */
public class TimeMsg extends MessageDetail {
    public String text;

    public TimeMsg(MessageModel messageModel, String text) {
        super(messageModel);
        this.text = text;
    }
}
