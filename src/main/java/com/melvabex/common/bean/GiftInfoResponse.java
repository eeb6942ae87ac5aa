package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class GiftInfoResponse extends Data {
    private List<GiftInfo> giftInfo;
    private FreeGift freeGiftConf;
    private int freeGiftTime;

    public List<GiftInfo> getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(List<GiftInfo> giftInfo) {
        this.giftInfo = giftInfo;
    }

    public FreeGift getFreeGiftConf() {
        return freeGiftConf;
    }

    public void setFreeGiftConf(FreeGift freeGiftConf) {
        this.freeGiftConf = freeGiftConf;
    }

    public int getFreeGiftTime() {
        return freeGiftTime;
    }

    public void setFreeGiftTime(int freeGiftTime) {
        this.freeGiftTime = freeGiftTime;
    }
}
