package com.melvabex.service.chat;

/**
 * Told of each chat message; the thread and message arrive as JSON.
 */
public interface IMessageListener {

    void addMessage(String jid, String threadModel, String messageModel);
}
