package com.melvabex.feed.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * One page of the gifts a post received (DynamicGiftList), one row per gift kind.
 */
public class DynamicGiftInfoResponse extends Data {
    private List<DynamicGiftsBean> dynamicGifts;

    public List<DynamicGiftsBean> getDynamicGifts() {
        return dynamicGifts;
    }

    public static class DynamicGiftsBean {
        private String giftId;
        private String giftName;
        private String giftImage;
        private String desc;
        private int giftCount;

        public String getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftImage() {
            return giftImage;
        }

        public String getDesc() {
            return desc;
        }

        public int getGiftCount() {
            return giftCount;
        }
    }
}
