package com.belradex.dao;

/**
 * A channel (room) the user knows: entityID is the room id; roomType 0 game, 1 novel.
 */
public class GroupEntity extends BaseEntity {

    private String name;
    private String icon;
    private int userCount;
    private long createTime;
    private boolean joined;
    private int roomType;
    private boolean noDisturb;
    private boolean privileged;

    public String getRoomId() {
        return entityID;
    }

    public void setRoomId(String roomId) {
        this.entityID = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPortrait() {
        return icon;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getType() {
        return roomType;
    }

    public int getChannelType() {
        return roomType;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isShutUp() {
        return noDisturb;
    }

    public boolean isManager() {
        return privileged;
    }

    public boolean isPrivileged() {
        return privileged;
    }

    public void setPrivileged(boolean privileged) {
        this.privileged = privileged;
    }
}
