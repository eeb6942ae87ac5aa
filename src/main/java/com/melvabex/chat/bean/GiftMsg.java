/*
 * Builds a gift chat message from a MessageModel's extension elements: description, gift id,
 * count, target JID and gift type. It then looks up the gift's image and name in the stored gift
 * list. It also resolves the target's nickname, either from the local database or by an
 * asynchronous fetch.
 */
package com.melvabex.chat.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.AppPreferences;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.manager.ComponentHub;

import java.util.List;

public class GiftMsg extends MessageDetail {

    public String desc  ;
    public String giftId;
    public String giftUrl;
    public int giftCount;
    public String giftName;
    public String targetNickname;
    public String toJid;
    public int giftType;

    @SuppressLint("CheckResult")
    public GiftMsg(MessageModel messageModel, User user) {
        super(messageModel);
        desc = (String) messageModel.getExtensionElement("Desc");
        giftId = (String) messageModel.getExtensionElement("GiftId");
        // GiftCount and GiftType may arrive as an Integer or a numeric String; any other type
        // leaves 0, and a non-numeric String throws NumberFormatException.
        Object giftCount = messageModel.getExtensionElement("GiftCount");
        if(giftCount instanceof Integer) {
            this.giftCount = (Integer) giftCount;
        }else if(giftCount instanceof String){
            this.giftCount = Integer.valueOf((String) giftCount);
        }
        toJid = (String) messageModel.getExtensionElement("TargetJid");
        Object giftTypeObject = messageModel.getExtensionElement("GiftType");
        if(giftTypeObject instanceof Integer) {
            this.giftType = (Integer) giftTypeObject;
        } else if(giftTypeObject instanceof String){
            this.giftType = Integer.valueOf((String) giftTypeObject);
        }
        setUser(user);
        List<GiftInfo> giftInfos = AppPreferences.getGiftList();
        // When the stored gift list is null or empty, giftUrl, giftName and targetNickname all
        // stay null.
        if(giftInfos != null && giftInfos.size() != 0) {
            for(GiftInfo giftInfo : giftInfos) {
                // The loop has no break, so if several entries share the id, the last one wins.
                if(TextUtils.equals(giftInfo.getGiftId(), giftId)) {
                    this.giftUrl = giftInfo.giftImage;
                    this.giftName = giftInfo.giftName;
                }
            }

            User findUser = MessageDao.findUserByJid(toJid);
            if(findUser == null) {
                // The fetch finishes later, so targetNickname can still be null when the
                // constructor returns and is set on this object afterwards.
                ComponentHub.getInstance().userLoader.fetchUser(toJid).subscribe(user1 -> {
                    if(user1 != null) {
                        this.targetNickname = user1.getNickName();
                    }
                }, Throwable::printStackTrace);
            } else {
                this.targetNickname = findUser.getNickName();
            }
        }
    }
}
