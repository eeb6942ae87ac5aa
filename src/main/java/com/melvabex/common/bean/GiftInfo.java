/*
 * Serializable description of a gift: id, name, image, description, diamond price, count,
 * free-gift time and score. The fields are public, so they can be read and written directly as
 * well as through the matching accessors.
 */
package com.melvabex.common.bean;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    /**
     * giftId:礼物编号
     *
     * giftName:礼物名
     *
     * diamond:价格
     *
     * giftImage:礼物图片地址
     *
     * giftCount:礼物数
     *
     * freeGiftTime:多少分钟内赠送免费礼物
     */
    public String giftId;
    /**
     * giftId is a String while every count and price is an int, so ids are matched as text, not as
     * numbers.
     */
    public String giftName;
    public String giftImage;
    public String desc;
    /**
     * The int fields default to 0, so an unset price reads the same as a price of 0 diamonds.
     */
    public int diamond;
    public int giftCount;
    public int freeGiftTime;
    public int score;

    public String getDesc() {
        return desc;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getFreeGiftTime() {
        return freeGiftTime;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getScore() {
        return score;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setFreeGiftTime(int freeGiftTime) {
        this.freeGiftTime = freeGiftTime;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
