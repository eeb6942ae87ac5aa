package com.ixtatec.assistant;

import com.belradex.im.bean.MessageDetail;

/**
 * One action of a message's popup menu, shown under the label given at construction.
 */
public abstract class MessageAction {

    protected String label = null;

    public MessageAction(String label) {
        this.label = label;
    }

    public abstract void handleMessage(MessageDetail message, MessageActionListener listener);
}
