package com.belradex.im.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.im.defines.EventType;

public class MessageEvent {
    public final EventType type;
    public final MessageModel message;
    public final ThreadModel thread;

    public MessageEvent(EventType type, MessageModel message) {
        this.type = type;
        this.message = message;
        this.thread = message == null ? null : message.getThreadModel();
    }
}
