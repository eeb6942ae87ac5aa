package com.belradex.im.bean;

/**
 * A channel the user belongs to, as the backend lists it (mucGetUserRooms / mucUploadGamePkg).
 */
public class GroupRoomInfo {
    private String roomId;
    private String roomTitle;
    private String roomIcon;
    private int userCount;
    private String pkgName;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getPkgName() {
        return pkgName;
    }
}
