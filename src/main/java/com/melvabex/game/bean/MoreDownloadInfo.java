package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * Other download sources of a game (share feeds with a link).
 */
public class MoreDownloadInfo extends Data {

    private List<MoreDynamicsBean> moreDynamics;

    public List<MoreDynamicsBean> getMoreDynamics() {
        return moreDynamics;
    }

    public static class MoreDynamicsBean {
        private String authorIcon;
        private String authorName;
        private String timeDesc;
        private String title;
        private String linkUrl;
        private int commentCount;
        private int giftCount;
        private int likeCount;

        public String getAuthorIcon() {
            return authorIcon;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getTimeDesc() {
            return timeDesc;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public int getLikeCount() {
            return likeCount;
        }
    }
}
