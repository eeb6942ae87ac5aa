package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

/** A channel post shared into the channel chat. */
public class GroupDynamicMsg extends MessageDetail {
    public int userRole;
    public String desc;
    public String title;
    public String imageUrl;
    public int dynamicId;

    public GroupDynamicMsg(MessageModel messageModel, User user, int role) {
        super(messageModel);
        setUser(user);
        this.userRole = role;
        desc = ExtValues.str(messageModel.getExtensionElement("Desc"));
        title = ExtValues.str(messageModel.getExtensionElement("Title"));
        imageUrl = ExtValues.str(messageModel.getExtensionElement("ImageUrl"));
        dynamicId = ExtValues.toInt(messageModel.getExtensionElement("DynamicId"));
    }
}
