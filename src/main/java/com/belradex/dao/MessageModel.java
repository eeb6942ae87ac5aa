package com.belradex.dao;

import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageState;
import com.belradex.im.defines.MessageType;
import com.belradex.im.manager.ChatSessionManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One stored chat message. The message extension (one value per key) is kept as JSON in one column.
 */
public class MessageModel extends BaseEntity {

    private String body;
    private int type;
    private int messageRole;
    private int messageState;
    private boolean isRead;
    private long timeStamp;
    private Long userId;
    private Long threadId;
    private String extensionElement;

    private transient Map<String, Object> extensionMap;

    /** A new outgoing message of the current user: Sender, Sending, read, now, random id. */
    public static MessageModel createSender() {
        MessageModel model = new MessageModel();
        model.setEntityID(UUID.randomUUID().toString());
        model.setMessageRole(MessageRole.Sender.getRole());
        model.setMessageState(MessageState.Sending.getState());
        model.setIsRead(true);
        model.setType(MessageType.TEXT.getType());
        model.setTimeStamp(System.currentTimeMillis());
        User current = ChatSessionManager.getInstance().getSession().currentUser;
        if (current != null) {
            model.setUserId(current.getId());
        }
        return model;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMessageRole() {
        return messageRole;
    }

    public void setMessageRole(int messageRole) {
        this.messageRole = messageRole;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getThreadId() {
        return threadId;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    /** The whole extension as stored (JSON object text). */
    public String getExtensionElement() {
        if (extensionMap != null) {
            extensionElement = toJson(extensionMap);
        }
        return extensionElement;
    }

    public void setExtensionElement(String json) {
        this.extensionElement = json;
        this.extensionMap = null;
    }

    public Map<String, Object> getExtensionElementMap() {
        if (extensionMap == null) {
            extensionMap = fromJson(extensionElement);
        }
        return extensionMap;
    }

    public void setExtensionElement(String key, Object value) {
        if (value == null) {
            getExtensionElementMap().remove(key);
        } else {
            getExtensionElementMap().put(key, value);
        }
        extensionElement = toJson(extensionMap);
    }

    public void setExtensionElement(Map<String, Object> extras) {
        if (extras != null) {
            getExtensionElementMap().putAll(new LinkedHashMap<>(extras));
            extensionElement = toJson(extensionMap);
        }
    }

    public Object getExtensionElement(String key) {
        return getExtensionElementMap().get(key);
    }

    public User getUser() {
        return userId == null ? null : session().load(User.class, userId);
    }

    public void setUser(User user) {
        this.userId = user == null ? null : user.getId();
    }

    public ThreadModel getThreadModel() {
        return threadId == null ? null : session().load(ThreadModel.class, threadId);
    }
}
