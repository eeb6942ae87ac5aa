package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

/** An invitation to join a channel. */
public class InviteMsg extends MessageDetail {
    public String fromName;
    public String roomId;
    public String roomName;
    public String roomDesc;
    public String roomIcon;

    public InviteMsg(MessageModel messageModel, User user) {
        super(messageModel);
        setUser(user);
        fromName = ExtValues.str(messageModel.getExtensionElement("FromName"));
        if (fromName == null) {
            fromName = getNickName();
        }
        roomId = ExtValues.str(messageModel.getExtensionElement("RoomId"));
        roomName = ExtValues.str(messageModel.getExtensionElement("RoomName"));
        roomDesc = ExtValues.str(messageModel.getExtensionElement("RoomDesc"));
        roomIcon = ExtValues.str(messageModel.getExtensionElement("RoomIcon"));
    }
}
