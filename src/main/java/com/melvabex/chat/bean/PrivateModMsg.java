/*
 * Builds a private commodity message from a MessageModel: commodity id, name and description,
 * client title and description, unlock text, gift id and count, and the private flag. The gift id
 * is then matched against the stored gift list to fill giftUrl and giftName.
 */
package com.melvabex.chat.bean;

import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.AppPreferences;
import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

import java.util.List;

public class PrivateModMsg extends MessageDetail {

    public String clientTitle;
    public String clientDesc;
    public String commodityDesc;
    public String commodityId;
    public String commodityName;
    public String unlockDesc;
    public String giftUrl;
    public String giftName;
    /**
     * Stays true unless IsPrivate is present as a Boolean or a String.
     */
    public boolean isPrivate = true;

    public String commodityGiftId;
    public int giftCount;

    public PrivateModMsg(MessageModel messageModel, User user) {
        super(messageModel);

        commodityId = (String) messageModel.getExtensionElement("CommodityId");
        commodityName= (String) messageModel.getExtensionElement("CommodityName");
        commodityDesc = (String) messageModel.getExtensionElement("CommodityDesc");
        commodityGiftId = (String) messageModel.getExtensionElement("GiftId");

        clientTitle = (String) messageModel.getExtensionElement("ClientTitle");
        clientDesc = (String) messageModel.getExtensionElement("ClientDesc");
        unlockDesc = (String) messageModel.getExtensionElement("UnlockDesc");

        // An Integer is used as is and a numeric String is parsed; any other type leaves 0.
        Object giftCount = messageModel.getExtensionElement("GiftCount");
        if(giftCount instanceof Integer){
            this.giftCount = (Integer) giftCount;
        }else if(giftCount instanceof String){
            this.giftCount = Integer.valueOf((String) giftCount);
        }

        Object isPrivate = messageModel.getExtensionElement("IsPrivate");
        if (isPrivate instanceof Boolean) {
            this.isPrivate = (Boolean) isPrivate;
        } else if (isPrivate instanceof String) {
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" sets
            // false.
            this.isPrivate = Boolean.valueOf((String) isPrivate);
        }

        setUser(user);

        List<GiftInfo> giftInfos = AppPreferences.getGiftList();
        // The first matching gift id wins; with no match, giftUrl and giftName stay null.
        for (GiftInfo giftInfo : giftInfos) {
            if (giftInfo.giftId.equals(commodityGiftId)) {
                this.giftUrl = giftInfo.giftImage;
                this.giftName = giftInfo.giftName;
                break;
            }
        }

    }
}
