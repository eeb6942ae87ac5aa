/*
 * Result of donating a gift. It carries diamond and score counts, a red-envelope count for the
 * user and the goods entry involved, alongside whatever Data supplies. All accessors are plain
 * pass-throughs.
 */
package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.bean.MarketBean;

public class DonateGiftResponse extends Data{
    /**
     * diamond and score are public, so callers can change them without the setters.
     * userRedEnvelopes and goodsInfo are reachable only through accessors.
     */
    public int diamond;
    public int score;
    private int userRedEnvelopes;

    private MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goodsInfo;

    public int getDiamond() {
        return diamond;
    }

    public MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean getGoodsInfo() {
        return goodsInfo;
    }

    public int getScore() {
        return score;
    }

    public int getUserRedEnvelopes() {
        return userRedEnvelopes;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setGoodsInfo(MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserRedEnvelopes(int userRedEnvelopes) {
        this.userRedEnvelopes = userRedEnvelopes;
    }
}
