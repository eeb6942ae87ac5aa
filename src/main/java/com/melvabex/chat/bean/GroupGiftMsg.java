package com.melvabex.chat.bean;

import android.text.TextUtils;

import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.AppPreferences;

import java.util.List;

/** A gift sent in a channel, to the whole channel (giftType 2, claimable) or to one member. */
public class GroupGiftMsg extends MessageDetail {
    public int userRole;
    public String desc;
    public int giftCount;
    public String giftName;
    public int giftType;
    public String giftUrl;
    public String targetNickname;
    public String transactionId;

    public GroupGiftMsg(MessageModel messageModel, User user, int role) {
        super(messageModel);
        setUser(user);
        this.userRole = role;
        desc = ExtValues.str(messageModel.getExtensionElement("Desc"));
        giftCount = ExtValues.toInt(messageModel.getExtensionElement("GiftCount"));
        giftType = ExtValues.toInt(messageModel.getExtensionElement("GiftType"));
        transactionId = ExtValues.str(messageModel.getExtensionElement("TradeId"));
        String giftId = ExtValues.str(messageModel.getExtensionElement("GiftId"));
        List<GiftInfo> giftInfos = AppPreferences.getGiftList();
        if (giftInfos != null) {
            for (GiftInfo giftInfo : giftInfos) {
                if (TextUtils.equals(giftInfo.getGiftId(), giftId)) {
                    giftUrl = giftInfo.giftImage;
                    giftName = giftInfo.giftName;
                }
            }
        }
        String targetJid = ExtValues.str(messageModel.getExtensionElement("TargetJid"));
        if (!TextUtils.isEmpty(targetJid)) {
            User target = MessageDao.findUserByJid(targetJid);
            targetNickname = target != null ? target.getNickName() : targetJid.split("@")[0];
        }
    }
}
