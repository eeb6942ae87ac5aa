package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.GiftInfo;
import java.util.List;

/**
 * Answer of getUserGift.
 */
public class PersonalGiftsBean extends Data {

    private List<GiftInfo> giftInfo;

    public List<GiftInfo> getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(List<GiftInfo> giftInfo) {
        this.giftInfo = giftInfo;
    }
}
