/*
 * Response data for a goods item bought with score. It holds the goods entry, a diamond count, the
 * user's red-envelope count and a message string about missing score, on top of Data. Accessors
 * pass values through unchanged.
 */
package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.bean.MarketBean;

public class ScoreGoodInfoData extends Data {
    private MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goodsInfo;
    private int diamondCount;
    private int userRedEnvelopes;
    private String lackScoreTextInfo;

    public int getDiamondCount() {
        return diamondCount;
    }

    /**
     * The accessors are getGoodInfo/setGoodInfo, without the s in goodsInfo. Bean-style tools
     * therefore see a property called goodInfo, while field-based serializers use goodsInfo.
     */
    public MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean getGoodInfo() {
        return goodsInfo;
    }

    public String getLackScoreTextInfo() {
        return lackScoreTextInfo;
    }

    public int getUserRedEnvelopes() {
        return userRedEnvelopes;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    public void setGoodInfo(MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setLackScoreTextInfo(String lackScoreTextInfo) {
        this.lackScoreTextInfo = lackScoreTextInfo;
    }

    public void setUserRedEnvelopes(int userRedEnvelopes) {
        this.userRedEnvelopes = userRedEnvelopes;
    }
}
