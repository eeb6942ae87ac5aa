package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.util.List;

/**
 * Profiles of a batch of chat users (forumChatUserGetInfo).
 */
public class UserInforBean extends Data {
    private List<UserInfo> userInfo;

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }
    public static class UserInfo {
        private String jid;
        private String uid;
        private String userAvatar;
        private String nickname;
        private boolean isBigV;
        private boolean isFocused;
        private boolean mutualFocused;
        private BusyStateDict busyStateDict;

        public String getJid() {
            return jid;
        }
        public String getUid() {
            return uid;
        }
        public String getUserAvatar() {
            return userAvatar;
        }
        public String getNickname() {
            return nickname;
        }
        public boolean getIsBigV() {
            return isBigV;
        }
        public boolean getIsFocused() {
            return isFocused;
        }
        public boolean isMutualFocused() {
            return mutualFocused;
        }
        public BusyStateDict getBusyStateDict() {
            return busyStateDict;
        }
    }
}
