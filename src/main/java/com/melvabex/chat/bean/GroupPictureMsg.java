package com.melvabex.chat.bean;

import android.text.TextUtils;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

/** Channel picture; the uploaded link, else the local file while sending. */
public class GroupPictureMsg extends MessageDetail {
    public int userRole;
    public String imgUrl;

    public GroupPictureMsg(MessageModel messageModel, User user, int role) {
        super(messageModel);
        setUser(user);
        this.userRole = role;
        imgUrl = ExtValues.str(messageModel.getExtensionElement("ImageUrl"));
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = ExtValues.str(messageModel.getExtensionElement("ResourcePath"));
        }
    }
}
