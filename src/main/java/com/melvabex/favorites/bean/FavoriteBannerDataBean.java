/*
 * Carries a list of banner entries, each with a numeric id, type and dynamic id, an image, a
 * request URL, a game id and a title. FavoriteBannerDataBean extends Data and simply holds the
 * list; each entry is a mutable holder read and written through getters and setters.
 */
package com.melvabex.favorites.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class FavoriteBannerDataBean extends Data {

    /**
     * Null until setBanners runs; the list is stored and returned by reference, not copied.
     */
    private List<MainBannerInfo> banners;

    public List<MainBannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<MainBannerInfo> banners) {
        this.banners = banners;
    }

    /**
     * Declared without static, so every MainBannerInfo belongs to an enclosing
     * FavoriteBannerDataBean and code outside the class must create it through one, as outer.new
     * MainBannerInfo().
     */
    public class MainBannerInfo implements Serializable {

        private int id;
        private int type;
        private String bannerImage;
        /**
         * The int fields read 0 when never set, while the string fields stay null.
         */
        private int dynamicId;
        /**
         * 链接
         */

        private String requestUrl;
        /**
         * 游戏ID
         */
        private String gameId;

        /**
         * 标题
         */
        private String title;

        public String getBannerImage() {
            return bannerImage;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public String getGameId() {
            return gameId;
        }

        public int getId() {
            return id;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setBannerImage(String bannerImage) {
            this.bannerImage = bannerImage;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
