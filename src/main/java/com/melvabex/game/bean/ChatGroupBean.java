package com.melvabex.game.bean;

/**
 * A chat group listed on the download page.
 */
public class ChatGroupBean {

    private String roomId;
    private String roomName;

    public ChatGroupBean(String roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}
