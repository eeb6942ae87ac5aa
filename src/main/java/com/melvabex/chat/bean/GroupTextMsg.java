package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

/** Channel text; userRole 1 member, 2 manager, 4 censor. */
public class GroupTextMsg extends MessageDetail {
    public int userRole;
    public String text;

    public GroupTextMsg(MessageModel messageModel, User user, int role) {
        super(messageModel);
        setUser(user);
        this.userRole = role;
        this.text = messageModel.getBody();
    }
}
