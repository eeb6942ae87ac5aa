package com.melvabex.chat.bean;

/**
 * How busy a big-V user is.
 */
public class BusyStateDict {
    private int onlineCount;
    private int busyStatus;
    private String busyDesc;

    public int getOnlineCount() {
        return onlineCount;
    }
    public int getBusyStatus() {
        return busyStatus;
    }
    public String getBusyDesc() {
        return busyDesc;
    }
}
