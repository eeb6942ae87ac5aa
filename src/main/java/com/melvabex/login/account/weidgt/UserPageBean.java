/*
 * Holds the basic profile data of a user page as a Data subclass that wraps one UserBasicInfo.
 * UserBasicInfo has a plain getter and setter for each field and no checks or conversions. Fields
 * keep their Java defaults until set: 0 for the numbers, false for the flags and null for the
 * strings.
 */
package com.melvabex.login.account.weidgt;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;

public class UserPageBean extends Data {
    private UserBasicInfo userBasicInfo;
    public UserBasicInfo getUserBasicInfo() {
        return userBasicInfo;
    }

    public void setUserBasicInfo(UserBasicInfo userBasicInfo) {
        this.userBasicInfo = userBasicInfo;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing UserPageBean and
     * can only be created through one.
     */
    public class UserBasicInfo implements Serializable{
        private int fansNum;
        private int followNum;
        private int score;
        private int lv;
        private int diamond;
        private int giftNum;//获赠礼物个数
        private boolean isFollow;//是否关注
        private boolean isBigV; //是否大V
        private String job;
        private String userName;
        /**
         * Kept as an int, not a boolean, and nothing here limits its values.
         */
        private int isNameSpecial;
        private int color;//昵称颜色
        /**
         * Stored as a raw int; no meaning is given to its values here.
         */
        private int gender;
        private String userIcon;
        private String imJid;
        private String inviteUrl;

        public int getColor() {
            return color;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getFansNum() {
            return fansNum;
        }

        public int getFollowNum() {
            return followNum;
        }

        public int getGender() {
            return gender;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public String getImJid() {
            return imJid;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        public int getIsNameSpecial() {
            return isNameSpecial;
        }

        public String getJob() {
            return job;
        }

        public int getLv() {
            return lv;
        }

        public int getScore() {
            return score;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Boolean accessors use the JavaBean is/set form, so tools that go by accessors see
         * properties named bigV and follow, while tools that go by fields see isBigV and isFollow.
         */
        public boolean isBigV() {
            return isBigV;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setBigV(boolean bigV) {
            isBigV = bigV;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public void setFollowNum(int followNum) {
            this.followNum = followNum;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public void setImJid(String imJid) {
            this.imJid = imJid;
        }

        public void setInviteUrl(String inviteUrl) {
            this.inviteUrl = inviteUrl;
        }

        public void setIsNameSpecial(int isNameSpecial) {
            this.isNameSpecial = isNameSpecial;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
