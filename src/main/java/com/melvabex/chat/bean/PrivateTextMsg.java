/*
 * Builds a private text message from a MessageModel: text, private flag, gift id and count. It
 * then copies the image, the name and the whole entry of the matching gift from the stored gift
 * list.
 */
package com.melvabex.chat.bean;

import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.AppPreferences;
import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

import java.util.List;

public class PrivateTextMsg extends MessageDetail {
    public String text;
    /**
     * The constructor does not set this, so it stays null until a caller assigns it.
     */
    public String transText = null;
    /**
     * Stays true unless IsPrivate is a Boolean false or a String other than "true" (letter case
     * ignored).
     */
    public boolean isPrivate = true;
    public String giftUrl;
    public String giftName;
    public GiftInfo giftInfo;
    public String giftId;
    public int giftCount;

    public PrivateTextMsg(MessageModel messageModel, User user) {
        super(messageModel);
        this.text = (String) messageModel.getExtensionElement("Text");
        Object isPrivate = messageModel.getExtensionElement("IsPrivate");
        if (isPrivate instanceof Boolean) {
            this.isPrivate = (Boolean) isPrivate;
        } else if (isPrivate instanceof String) {
            this.isPrivate = Boolean.valueOf((String) isPrivate);
        }
        this.giftId = (String) messageModel.getExtensionElement("GiftId");

        // An Integer is used directly and a numeric String is parsed; other types give 0, and a
        // non-numeric String throws.
        Object giftCount = messageModel.getExtensionElement("GiftCount");
        if(giftCount instanceof Integer){
            this.giftCount = (Integer) giftCount;
        }else if(giftCount instanceof String){
            this.giftCount = Integer.valueOf((String) giftCount);
        }

        setUser(user);

        List<GiftInfo> giftInfos = AppPreferences.getGiftList();
        // The first match wins and ends the loop; with no match, the three gift fields stay null.
        for (GiftInfo giftInfo : giftInfos) {
            if (giftInfo.giftId.equals(giftId)) {
                this.giftUrl = giftInfo.giftImage;
                this.giftName = giftInfo.giftName;
                this.giftInfo = giftInfo;
                break;
            }
        }
    }

    @Override
    public String toString() {
        return "PrivateTextMsg{" +
                "text='" + text + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftCount=" + giftCount +
                '}';
    }
}
