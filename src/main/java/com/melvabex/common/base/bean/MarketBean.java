/*
 * Models market data as nested serializable beans: MarketBean holds one ShopListBean and a list of
 * VipBean, the shop list holds user fields plus goods categories, and each category holds its
 * goods. GoodsTypeListBean and HeaderItem can only be built through constructors that take their
 * values, while the other types start empty and are filled through setters. HeaderItem repeats the
 * seven user fields that ShopListBean keeps, so a caller can build one from a shop list's getters
 * and pass it into a category. Through Data, each instance also carries showMsg.
 */
package com.melvabex.common.base.bean;

import com.melvabex.common.bean.CelebrateRewardsBean;

import java.io.Serializable;
import java.util.List;

/**
 * Neither this class nor its nested types declare a serialVersionUID, so the JVM derives one from
 * each class's shape, and any change to fields or method signatures breaks reading instances
 * serialized earlier.
 */
public class MarketBean extends Data{

    /**
     * shopList is a single object while vipList is a list; both are null until set.
     */
    private ShopListBean shopList;
    private List<VipBean> vipList;

    public ShopListBean getShopList() {
        return shopList;
    }

    public List<VipBean> getVipList() {
        return vipList;
    }

    public void setShopList(ShopListBean shopList) {
        this.shopList = shopList;
    }

    public void setVipList(List<VipBean> vipList) {
        this.vipList = vipList;
    }

    /**
     * Two strings, an image URL and a description, both null until set.
     */
    public static class VipBean implements Serializable {

        private String picUrl;
        private String vipDesc;

        public String getPicUrl() {
            return picUrl;
        }

        public String getVipDesc() {
            return vipDesc;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setVipDesc(String vipDesc) {
            this.vipDesc = vipDesc;
        }
    }

    /**
     * vipData and adFreeData have getters but no setters, so unlike the other user fields they can
     * only be filled by deserialization or reflection.
     */
    public static class ShopListBean implements Serializable {

        private int userRedEnvelopes;
        private int userScore;
        private String userIcon;
        private String userName;
        private int vipLevel;
        private String vipData;
        private String adFreeData;
        /**
         * Categories are kept in list order; each GoodsTypeListBean holds a further nested list of
         * goods.
         */
        private List<GoodsTypeListBean> goodsTypeList;

        public String getAdFreeData() {
            return adFreeData;
        }

        public List<GoodsTypeListBean> getGoodsTypeList() {
            return goodsTypeList;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserRedEnvelopes() {
            return userRedEnvelopes;
        }

        public int getUserScore() {
            return userScore;
        }

        public String getVipData() {
            return vipData;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setGoodsTypeList(List<GoodsTypeListBean> goodsTypeList) {
            this.goodsTypeList = goodsTypeList;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserRedEnvelopes(int userRedEnvelopes) {
            this.userRedEnvelopes = userRedEnvelopes;
        }

        public void setUserScore(int userScore) {
            this.userScore = userScore;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        /**
         * The only constructor takes a HeaderItem and there is no no-arg constructor, so code that
         * creates one must supply it; headerItem has no setter and keeps its constructed value,
         * while id, title and goodsList start as 0, null and null.
         */
        public static class GoodsTypeListBean implements Serializable {

            private int id;
            private String title;
            private List<GoodsListBean> goodsList;
            private HeaderItem headerItem;

            public GoodsTypeListBean(HeaderItem headerItem) {
                this.headerItem = headerItem;
            }

            public HeaderItem getHeaderItem() {
                return headerItem;
            }

            public List<GoodsListBean> getGoodsList() {
                return goodsList;
            }

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public void setGoodsList(List<GoodsListBean> goodsList) {
                this.goodsList = goodsList;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Holds one item's raw values; the numeric price and the originalPriceText and
             * discountPriceText strings are stored separately, so nothing here keeps the display
             * text in step with price.
             */
            public static class GoodsListBean implements Serializable {

                private String cid;
                private int price;
                private String goodsDesc;
                private String goodsId;
                private String goodsName;
                private String goodsImage;
                private String discountDesc;
                /**
                 * Boolean fields that start with is get accessors without the prefix (isRepeatBuy
                 * and setRepeatBuy), so property-based mapping names the property repeatBuy while
                 * field-based mapping uses isRepeatBuy.
                 */
                private boolean isRepeatBuy;
                private int enableHongBaoCount;
                private String limitDesc;
                private String goodsLable;
                private boolean isDiscount;
                private String originalPriceText;
                private String discountPriceText;
                private boolean isLimited;
                private boolean isMoneyPay;
                private String stockDesc;
                /**
                 * countDown, discountEndTime and localDiscountEndTime are three separate long
                 * values, and countDownText is stored apart from them too; no method here derives
                 * one from another, so a caller that needs a local end time must compute and set
                 * it.
                 */
                private long countDown;
                private long discountEndTime;
                private String countDownText;
                private List<CelebrateRewardsBean.RewardsBean> receiveList;
                private long localDiscountEndTime;

                public String getCid() {
                    return cid;
                }

                public long getCountDown() {
                    return countDown;
                }

                public String getCountDownText() {
                    return countDownText;
                }

                public String getDiscountDesc() {
                    return discountDesc;
                }

                public long getDiscountEndTime() {
                    return discountEndTime;
                }

                public String getDiscountPriceText() {
                    return discountPriceText;
                }

                public int getEnableHongBaoCount() {
                    return enableHongBaoCount;
                }

                public String getGoodsDesc() {
                    return goodsDesc;
                }

                public String getGoodsId() {
                    return goodsId;
                }

                public String getGoodsImage() {
                    return goodsImage;
                }

                public String getGoodsLable() {
                    return goodsLable;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public String getLimitDesc() {
                    return limitDesc;
                }

                public String getOriginalPriceText() {
                    return originalPriceText;
                }

                public int getPrice() {
                    return price;
                }

                public List<CelebrateRewardsBean.RewardsBean> getReceiveList() {
                    return receiveList;
                }

                public String getStockDesc() {
                    return stockDesc;
                }

                /**
                 * isIsDiscount and isDiscount return the same field, and setDiscount and
                 * setIsDiscount both write it, so either pair works and a change made through one
                 * is seen through the other.
                 */
                public boolean isIsDiscount() {
                    return isDiscount;
                }

                public long getLocalDiscountEndTime() {
                    return localDiscountEndTime;
                }

                public boolean isDiscount() {
                    return isDiscount;
                }

                public boolean isLimited() {
                    return isLimited;
                }

                public boolean isMoneyPay() {
                    return isMoneyPay;
                }

                public boolean isRepeatBuy() {
                    return isRepeatBuy;
                }

                public void setCid(String cid) {
                    this.cid = cid;
                }

                public void setCountDown(long countDown) {
                    this.countDown = countDown;
                }

                public void setCountDownText(String countDownText) {
                    this.countDownText = countDownText;
                }

                public void setDiscount(boolean discount) {
                    isDiscount = discount;
                }

                public void setDiscountDesc(String discountDesc) {
                    this.discountDesc = discountDesc;
                }

                public void setDiscountEndTime(long discountEndTime) {
                    this.discountEndTime = discountEndTime;
                }

                public void setDiscountPriceText(String discountPriceText) {
                    this.discountPriceText = discountPriceText;
                }

                public void setEnableHongBaoCount(int enableHongBaoCount) {
                    this.enableHongBaoCount = enableHongBaoCount;
                }

                public void setGoodsDesc(String goodsDesc) {
                    this.goodsDesc = goodsDesc;
                }

                public void setGoodsId(String goodsId) {
                    this.goodsId = goodsId;
                }

                public void setGoodsImage(String goodsImage) {
                    this.goodsImage = goodsImage;
                }

                public void setGoodsLable(String goodsLable) {
                    this.goodsLable = goodsLable;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                /**
                 * The second writer of isDiscount, matching the isIsDiscount getter; for example,
                 * setIsDiscount(true) makes isDiscount() return true.
                 */
                public void setIsDiscount(boolean discount) {
                    isDiscount = discount;
                }

                public void setLimitDesc(String limitDesc) {
                    this.limitDesc = limitDesc;
                }

                public void setLimited(boolean limited) {
                    isLimited = limited;
                }

                public void setLocalDiscountEndTime(long localDiscountEndTime) {
                    this.localDiscountEndTime = localDiscountEndTime;
                }

                public void setMoneyPay(boolean moneyPay) {
                    isMoneyPay = moneyPay;
                }

                public void setOriginalPriceText(String originalPriceText) {
                    this.originalPriceText = originalPriceText;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                /**
                 * Stores the given list reference, so later changes to the caller's list show up
                 * through getReceiveList.
                 */
                public void setReceiveList(List<CelebrateRewardsBean.RewardsBean> receiveList) {
                    this.receiveList = receiveList;
                }

                public void setRepeatBuy(boolean repeatBuy) {
                    isRepeatBuy = repeatBuy;
                }

                public void setStockDesc(String stockDesc) {
                    this.stockDesc = stockDesc;
                }
            }
        }

        /**
         * All seven fields are set once in the constructor and have only getters, so an instance
         * keeps its values after creation unless reflection changes them.
         */
        public static class HeaderItem implements Serializable {

            /**
             * Parameter order matters, and the compiler catches little of it: userRedEnvelopes and
             * userScore are both int, and the strings sit in adjacent pairs of the same type. A
             * call like new HeaderItem(s.getUserRedEnvelopes(), s.getUserScore(), s.getUserIcon(),
             * s.getUserName(), s.getVipLevel(), s.getVipData(), s.getAdFreeData()) must keep
             * exactly this order; swapping the first two arguments, say 5 and 120, still compiles
             * and stores 120 as userRedEnvelopes.
             */
            public HeaderItem(int userRedEnvelopes, int userScore, String userIcon, String userName, int vipLevel, String vipData, String adFreeData) {
                this.userRedEnvelopes = userRedEnvelopes;
                this.userScore = userScore;
                this.userIcon = userIcon;
                this.userName = userName;
                this.vipLevel = vipLevel;
                this.vipData = vipData;
                this.adFreeData = adFreeData;
            }

            private int userRedEnvelopes;
            private int userScore;
            private String userIcon;
            private String userName;
            private int vipLevel;
            private String vipData;
            private String adFreeData;

            public String getAdFreeData() {
                return adFreeData;
            }

            public String getUserIcon() {
                return userIcon;
            }

            public String getUserName() {
                return userName;
            }

            public int getUserRedEnvelopes() {
                return userRedEnvelopes;
            }

            public int getUserScore() {
                return userScore;
            }

            public String getVipData() {
                return vipData;
            }

            public int getVipLevel() {
                return vipLevel;
            }
        }
    }
}
