package com.belradex.dao;

/**
 * A conversation: a private peer (entityID = peer jid), a channel (entityID = room id) or the
 * system thread.
 */
public class ThreadModel extends BaseEntity {

    private int threadType;
    private long timeStamp;
    private Long lastMessageId;
    private Long userId;

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(Long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** The last message of the thread. */
    public MessageModel getMessageModel() {
        return lastMessageId == null ? null : session().load(MessageModel.class, lastMessageId);
    }

    /** Stores the message in this thread and makes it the thread's last message. */
    public void addMessage(MessageModel message) {
        if (id == null) {
            update();
        }
        message.setThreadId(id);
        message.update();
        lastMessageId = message.getId();
        if (message.getTimeStamp() > timeStamp) {
            timeStamp = message.getTimeStamp();
        }
        update();
    }

    /** Sets the peer of a private thread. */
    public void addUser(User user) {
        if (user.getId() == null) {
            MessageDao.saveUser(user);
        }
        userId = user.getId();
        update();
    }

    public User getUser() {
        return userId == null ? null : session().load(User.class, userId);
    }

    public User getUser(String entityId) {
        return MessageDao.findUser(entityId);
    }
}
