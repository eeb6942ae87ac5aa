/*
 * Gathers banners, three int flags, a flows value, a game id and the recommendation list in one
 * object that extends Data. Each RecommendWrapperInfo groups recommendations for one card: a
 * single haveImageDynamic entry and a notImageDynamics list, both of type RecommendInfo.
 */
package com.melvabex.feed.bean;

import com.melvabex.favorites.bean.FavoriteBannerDataBean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐信息请求的响应
 */

public class RecommendInfoResponse extends Data {
    private List<FavoriteBannerDataBean.MainBannerInfo> banners;
    /**
     * flag1 to flag3 and flows are kept as raw ints; the class gives them no meaning and does no
     * checks.
     */
    private int flag1;
    private int flag2;
    private int flag3;
    private int flows;
    private String gameId;
    /**
     * May be null; getRecommend returns this list itself, so edits made through it change the
     * response.
     */
    private List<RecommendWrapperInfo> recommend;

    public List<FavoriteBannerDataBean.MainBannerInfo> getBanners() {
        return banners;
    }

    public int getFlag1() {
        return flag1;
    }

    public int getFlag2() {
        return flag2;
    }

    public int getFlag3() {
        return flag3;
    }

    public int getFlows() {
        return flows;
    }

    public String getGameId() {
        return gameId;
    }

    public List<RecommendWrapperInfo> getRecommend() {
        return recommend;
    }

    public void setBanners(List<FavoriteBannerDataBean.MainBannerInfo> banners) {
        this.banners = banners;
    }

    public void setFlag1(int flag1) {
        this.flag1 = flag1;
    }

    public void setFlag2(int flag2) {
        this.flag2 = flag2;
    }

    public void setFlag3(int flag3) {
        this.flag3 = flag3;
    }

    public void setFlows(int flows) {
        this.flows = flows;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setRecommend(List<RecommendWrapperInfo> recommend) {
        this.recommend = recommend;
    }

    /**
     * cardType is a plain int. Nothing here checks it against which of the two fields below is
     * filled, and both may be set or both null at once.
     */
    public static class RecommendWrapperInfo implements Serializable {
        public int cardType;
        public RecommendInfo haveImageDynamic;
        public List<RecommendInfo> notImageDynamics;

        public int getCardType() {
            return cardType;
        }

        public RecommendInfo getHaveImageDynamic() {
            return haveImageDynamic;
        }

        public List<RecommendInfo> getNotImageDynamics() {
            return notImageDynamics;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public void setHaveImageDynamic(RecommendInfo haveImageDynamic) {
            this.haveImageDynamic = haveImageDynamic;
        }

        public void setNotImageDynamics(List<RecommendInfo> notImageDynamics) {
            this.notImageDynamics = notImageDynamics;
        }
    }
}
