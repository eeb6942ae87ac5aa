package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.manager.ChatSessionManager;

import android.text.TextUtils;

/**
 * Diamonds given in a 1:1 chat. targetUserType is 0 when the current user is the target
 * (TargetJid, the one who may claim them), else 1.
 */
public class DiamondMsg extends MessageDetail {
    public int count;
    public boolean hasReceive;
    public boolean timeOut;
    public int targetUserType;
    public String transactionId;

    public DiamondMsg(MessageModel messageModel, User user) {
        super(messageModel);
        count = ExtValues.toInt(messageModel.getExtensionElement("DiamondCount"));
        hasReceive = ExtValues.toBool(messageModel.getExtensionElement("ReceiveState"));
        timeOut = ExtValues.toBool(messageModel.getExtensionElement("TimeOut"));
        transactionId = ExtValues.str(messageModel.getExtensionElement("TradeId"));
        String target = ExtValues.str(messageModel.getExtensionElement("TargetJid"));
        String own = ChatSessionManager.getInstance().getAccount() == null ? null : ChatSessionManager.getInstance().getAccount().jid;
        targetUserType = target != null && own != null
                && TextUtils.equals(target.split("/")[0], own.split("/")[0]) ? 0 : 1;
        setUser(user);
    }
}
