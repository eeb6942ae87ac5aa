package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Members of a channel (mucGetRoomMember): role 2/3 = admin, 1 = owner, 0 = member.
 */
public class GroupMemberBean extends Data {
    private List<Member> members;
    private String roomNotice;
    private ShareConf shareConf;
    private String availableAdmin;
    private int availableAdminNum;
    private int currentUserRole;
    public boolean isApplying;

    public List<Member> getMembers() {
        return members;
    }
    public String getRoomNotice() {
        return roomNotice;
    }
    public ShareConf getShareConf() {
        return shareConf;
    }
    public String getAvailableAdmin() {
        return availableAdmin;
    }
    public int getAvailableAdminNum() {
        return availableAdminNum;
    }
    public int getCurrentUserRole() {
        return currentUserRole;
    }
    public boolean isIsApplying() {
        return isApplying;
    }
    public static class Member implements Serializable {
        private String userId;
        private String uid;
        private String userRoomNickname;
        private String avarta;
        private int role;
        private boolean censor;
        private int hotIndex;
        private int masked;
        private int forbidden;
        public int memberWeight;
        public int searchWeight;

        public String getUserId() {
            return userId;
        }
        public String getUid() {
            return uid;
        }
        public String getUserRoomNickname() {
            return userRoomNickname;
        }
        public String getAvarta() {
            return avarta;
        }
        public int getRole() {
            return role;
        }
        public boolean isCensor() {
            return censor;
        }
        public int getHotIndex() {
            return hotIndex;
        }
        public int getMasked() {
            return masked;
        }
        public int getMemberWeight() {
            return memberWeight;
        }
        public int getSearchWeight() {
            return searchWeight;
        }
        public void setMasked(int masked) {
            this.masked = masked;
        }
        /** 1 while the member is muted. */
        public int getForbidden() {
            return forbidden;
        }
    }
    public static class ShareConf {
        private String title;
        private String icon;
        private String desc;
        private String url;

        public String getTitle() {
            return title;
        }
        public String getIcon() {
            return icon;
        }
        public String getDesc() {
            return desc;
        }
        public String getUrl() {
            return url;
        }
    }
}
