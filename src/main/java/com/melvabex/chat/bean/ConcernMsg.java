package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;

/** Prompt to follow the chat partner. */
public class ConcernMsg extends MessageDetail {

    public ConcernMsg(MessageModel messageModel) {
        super(messageModel);
    }
}
