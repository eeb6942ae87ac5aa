package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.util.List;

/**
 * Who claimed a channel gift (receiveGiftRecord).
 */
public class GiftReceiveResponse extends Data {
    private TransactionInfo transactionInfo;

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }
    public static class TransactionInfo {
        private String postUserIcon;
        private String postUserName;
        private String postGiftImage;
        private String postGiftName;
        private int postGiftCount;
        private String receiveDesc;
        private List<GiftReceiveInfo> receiveList;

        public String getPostUserIcon() {
            return postUserIcon;
        }
        public String getPostUserName() {
            return postUserName;
        }
        public String getPostGiftImage() {
            return postGiftImage;
        }
        public String getPostGiftName() {
            return postGiftName;
        }
        public int getPostGiftCount() {
            return postGiftCount;
        }
        public String getReceiveDesc() {
            return receiveDesc;
        }
        public List<GiftReceiveInfo> getReceiveList() {
            return receiveList;
        }
    }
    public static class GiftReceiveInfo {
        private String userIcon;
        private String userName;
        private String timeDesc;
        private String giftName;
        private int giftCount;

        public String getUserIcon() {
            return userIcon;
        }
        public String getUserName() {
            return userName;
        }
        public String getTimeDesc() {
            return timeDesc;
        }
        public String getGiftName() {
            return giftName;
        }
        public int getGiftCount() {
            return giftCount;
        }
    }
}
