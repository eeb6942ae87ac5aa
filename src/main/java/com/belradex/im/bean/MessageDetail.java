package com.belradex.im.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;

/**
 * Base of every chat list item: the stored message (null for local-only rows) and its sender.
 */
public class MessageDetail {

    public MessageModel messageModel;
    private String uid;
    private String headUrl;
    private String nickName;
    private String title;
    private boolean bigV;
    private String jid;

    public MessageDetail(MessageModel messageModel) {
        this.messageModel = messageModel;
        if (messageModel != null) {
            User user = messageModel.getUser();
            if (user != null) {
                setUser(user);
            }
        }
    }

    public void setUser(User user) {
        if (user == null) {
            return;
        }
        jid = user.getEntityID();
        uid = user.getUserUid();
        headUrl = user.getHeaderIcon();
        nickName = user.getNickName();
        bigV = user.getIsBigV();
        Object roomTitle = user.getExtras("title");
        title = roomTitle == null ? null : String.valueOf(roomTitle);
    }

    public String getJid() {
        return jid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getModelId() {
        return messageModel == null ? null : messageModel.getId();
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBigV() {
        return bigV;
    }
}
