package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.util.List;

/**
 * Configuration of a channel and of the current user in it (mucGetRoomConfig).
 */
public class GroupConfigResponse extends Data {
    private RoomBasicInfoBean roomBasicInfo;
    private CurrentUserConfig currentUserConfig;
    private List<String> managers;
    private List<String> censors;
    private List<String> forbiddenUser;
    private List<String> maskedUser;
    private List<String> gamePkgNames;
    private int scoreUnderControl;

    public RoomBasicInfoBean getRoomBasicInfo() {
        return roomBasicInfo;
    }
    public CurrentUserConfig getCurrentUserConfig() {
        return currentUserConfig;
    }
    public List<String> getManagers() {
        return managers;
    }
    public List<String> getCensors() {
        return censors;
    }
    public List<String> getForbiddenUser() {
        return forbiddenUser;
    }
    public List<String> getMaskedUser() {
        return maskedUser;
    }
    public List<String> getGamePkgNames() {
        return gamePkgNames;
    }
    public int getScoreUnderControl() {
        return scoreUnderControl;
    }
    public static class RoomBasicInfoBean {
        private String roomId;
        private int roomType;
        private String roomTitle;
        private int userCount;
        private String roomNotice;

        public String getRoomId() {
            return roomId;
        }
        public int getRoomType() {
            return roomType;
        }
        public String getRoomTitle() {
            return roomTitle;
        }
        public int getUserCount() {
            return userCount;
        }
        public String getRoomNotice() {
            return roomNotice;
        }
    }
    public static class CurrentUserConfig {
        private int role;

        public int getRole() {
            return role;
        }
    }
}
