package com.ixtatec.assistant;

import com.belradex.im.bean.MessageDetail;

/**
 * Base for handlers that are keyed by an id given at construction.
 */
public abstract class MessageHandler {

    protected String id = null;

    public MessageHandler(String id) {
        this.id = id;
    }

    public abstract void handleMessage(MessageDetail message, MessageActionListener listener);
}
