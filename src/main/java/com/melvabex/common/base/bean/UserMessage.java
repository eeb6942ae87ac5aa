package com.melvabex.common.base.bean;

import java.util.ArrayList;

/**
 * A page of the user's system notifications (likes, comments, replies).
 */
public class UserMessage extends Data {
    private ArrayList<NotificationMessage> notification;

    public ArrayList<NotificationMessage> getNotification() {
        return notification;
    }

    public static class NotificationMessage {
        private int notificationId;
        private int msgType;
        private ExtraMessage extraMsg;

        public int getNotificationId() {
            return notificationId;
        }

        public int getMsgType() {
            return msgType;
        }

        public ExtraMessage getExtraMsg() {
            return extraMsg;
        }
    }

    public static class ExtraMessage {
        private int commentId;
        private int dynamicId;
        private int replyId;
        private boolean dynamicIsDel;
        private String iconUrl;
        private long timestamp;
        private String userName;
        private String comment;
        private String content;

        public int getCommentId() {
            return commentId;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public int getReplyId() {
            return replyId;
        }

        public boolean isDynamicIsDel() {
            return dynamicIsDel;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getUserName() {
            return userName;
        }

        public String getComment() {
            return comment;
        }

        public String getContent() {
            return content;
        }
    }
}
