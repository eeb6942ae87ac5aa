package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

/** Points rewarded in a channel. */
public class GroupRewardMsg extends MessageDetail {
    public int userRole;
    public String desc;
    public int score;

    public GroupRewardMsg(MessageModel messageModel, User user, int role) {
        super(messageModel);
        setUser(user);
        this.userRole = role;
        desc = ExtValues.str(messageModel.getExtensionElement("Desc"));
        if (desc == null) {
            desc = messageModel.getBody();
        }
        score = ExtValues.toInt(messageModel.getExtensionElement("Score"));
    }
}
