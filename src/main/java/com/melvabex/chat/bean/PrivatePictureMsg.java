/*
 * Extends a picture message with private-content data read from the inherited messageModel: the
 * private flag, gift id and gift count. The whole matching GiftInfo from the stored gift list is
 * kept in giftInfo.
 */
package com.melvabex.chat.bean;

import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.AppPreferences;
import com.belradex.dao.MessageModel;
import com.belradex.dao.User;

import java.util.List;

public class PrivatePictureMsg extends PictureMsg {
    public String giftId;
    /**
     * Is true unless IsPrivate says otherwise; a String value counts as true only for "true" in
     * any letter case.
     */
    public boolean isPrivate = true;
    public GiftInfo giftInfo;
    public int giftCount;


    public PrivatePictureMsg(MessageModel messageModel, User user) {
        super(messageModel, user);
        Object isPrivate = this.messageModel.getExtensionElement("IsPrivate");
        if (isPrivate instanceof Boolean) {
            this.isPrivate = (Boolean) isPrivate;
        } else if (isPrivate instanceof String) {
            this.isPrivate = Boolean.valueOf((String) isPrivate);
        }
        this.giftId = (String) this.messageModel.getExtensionElement("GiftId");

        Object giftCount = this.messageModel.getExtensionElement("GiftCount");
        if(giftCount instanceof Integer){
            this.giftCount = (Integer) giftCount;
        }else if(giftCount instanceof String){
            this.giftCount = Integer.valueOf((String) giftCount);
        }

        // Stops at the first entry whose id matches; giftInfo stays null if none does.
        List<GiftInfo> giftInfos = AppPreferences.getGiftList();
        for (GiftInfo giftInfo : giftInfos) {
            if (giftInfo.giftId.equals(giftId)) {
                this.giftInfo = giftInfo;
                break;
            }
        }
    }

    @Override
    public String toString(){
        return "PrivatePictureMsg{" +
                "imgUrl='" + imgUrl + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftCount=" + giftCount +
                '}';
    }
}
