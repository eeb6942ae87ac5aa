package com.melvabex.login.account;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of userGiftHistory.
 */
public class GiftHistoryBean extends Data {

    private List<GiftHistory> giftHistory;
    private int allGiftCount;

    public List<GiftHistory> getGiftHistory() {
        return giftHistory;
    }

    public void setGiftHistory(List<GiftHistory> giftHistory) {
        this.giftHistory = giftHistory;
    }

    public int getAllGiftCount() {
        return allGiftCount;
    }

    public void setAllGiftCount(int allGiftCount) {
        this.allGiftCount = allGiftCount;
    }

    public static class GiftHistory implements Serializable {
        private String userIcon;
        private String giftImage;
        private String timeDesc;
        private String desc;
        private String userName;
        private int giftCount;

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getGiftImage() {
            return giftImage;
        }

        public void setGiftImage(String giftImage) {
            this.giftImage = giftImage;
        }

        public String getTimeDesc() {
            return timeDesc;
        }

        public void setTimeDesc(String timeDesc) {
            this.timeDesc = timeDesc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

    }
}
