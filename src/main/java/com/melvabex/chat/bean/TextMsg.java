package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

public class TextMsg extends MessageDetail {
    public String text;

    public TextMsg(MessageModel messageModel, User user) {
        super(messageModel);
        this.text = messageModel.getBody();
        setUser(user);
    }
}
