package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Users found by a keyword (forumForumAppChatEsUserGetInfo).
 */
public class SearchResultInfo extends Data {
    private List<UserInfosBean> userInfos;

    public List<UserInfosBean> getUserInfos() {
        return userInfos;
    }
    public static class UserInfosBean implements Serializable {
        private String jid;
        private String uid;
        private String nickname;
        private String userAvatar;
        private boolean isBigV;
        private boolean isFocused;
        private int likeNum;

        public String getJid() {
            return jid;
        }
        public String getUid() {
            return uid;
        }
        public String getNickname() {
            return nickname;
        }
        public String getUserAvatar() {
            return userAvatar;
        }
        public boolean isIsBigV() {
            return isBigV;
        }
        public boolean isIsFocused() {
            return isFocused;
        }
        public int getLikeNum() {
            return likeNum;
        }
        public void setIsFocused(boolean isFocused) {
            this.isFocused = isFocused;
        }
    }
}
