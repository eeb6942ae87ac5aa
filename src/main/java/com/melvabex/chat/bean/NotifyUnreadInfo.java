package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Unread notification count and the newest notification (getUserNewestNotify).
 */
public class NotifyUnreadInfo extends Data {
    private int notifyNum;
    private Notification notification;

    public int getNotifyNum() {
        return notifyNum;
    }
    public Notification getNotification() {
        return notification;
    }
    public static class Notification {
        private ExtraMsg extraMsg;

        public ExtraMsg getExtraMsg() {
            return extraMsg;
        }
    }
    public static class ExtraMsg {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
