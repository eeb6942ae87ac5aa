package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of forumUserGetFollowList: the listed users (fans or follows), and on the first page the recommended users with their section titles.
 */
public class AttentionOrMyFansBean extends Data {

    private List<UsersBean> followUsers;
    private List<UsersBean> recommendedUsers;
    private String popularTitle;
    private String followTitle;
    private String nextPage;

    public List<UsersBean> getFollowUsers() {
        return followUsers;
    }

    public void setFollowUsers(List<UsersBean> followUsers) {
        this.followUsers = followUsers;
    }

    public List<UsersBean> getRecommendedUsers() {
        return recommendedUsers;
    }

    public void setRecommendedUsers(List<UsersBean> recommendedUsers) {
        this.recommendedUsers = recommendedUsers;
    }

    public String getPopularTitle() {
        return popularTitle;
    }

    public void setPopularTitle(String popularTitle) {
        this.popularTitle = popularTitle;
    }

    public String getFollowTitle() {
        return followTitle;
    }

    public void setFollowTitle(String followTitle) {
        this.followTitle = followTitle;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public static class UsersBean implements Serializable {
        private int type;
        private String title;
        private boolean attentioned;
        private int uid;
        private String icon;
        private String name;
        private int gender;
        private int color;
        private int lever;
        private String label;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isAttentioned() {
            return attentioned;
        }

        public void setAttentioned(boolean attentioned) {
            this.attentioned = attentioned;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getLever() {
            return lever;
        }

        public void setLever(int lever) {
            this.lever = lever;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public UsersBean() {
        }

        /** A section title row (type 1). */
        public UsersBean(String title) {
            this.title = title;
            this.type = 1;
        }

    }
}
