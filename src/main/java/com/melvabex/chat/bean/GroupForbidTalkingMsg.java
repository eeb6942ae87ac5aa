package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.im.bean.MessageDetail;

/** A member was muted (isForbid 1) or unmuted. */
public class GroupForbidTalkingMsg extends MessageDetail {
    public int isForbid;
    public String targetJid;
    public String desc;

    public GroupForbidTalkingMsg(MessageModel messageModel) {
        super(messageModel);
        isForbid = ExtValues.toInt(messageModel.getExtensionElement("IsForbid"));
        targetJid = ExtValues.str(messageModel.getExtensionElement("TargetJid"));
        desc = ExtValues.str(messageModel.getExtensionElement("Desc"));
        if (desc == null) {
            desc = messageModel.getBody();
        }
    }
}
