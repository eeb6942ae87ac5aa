package com.melvabex.chat.bean;

import android.text.TextUtils;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

public class PictureMsg extends MessageDetail {
    public String imgUrl;

    public PictureMsg(MessageModel messageModel, User user) {
        super(messageModel);
        imgUrl = ExtValues.str(messageModel.getExtensionElement("ImageUrl"));
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = ExtValues.str(messageModel.getExtensionElement("ResourcePath"));
        }
        setUser(user);
    }
}
