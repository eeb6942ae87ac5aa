/*
 * Callbacks for the delete, reply, report, block and mute actions a user can apply to one message.
 */
package com.ixtatec.assistant;

import com.belradex.im.bean.MessageDetail;

/**
 * 消息操作的接口
 */
public interface MessageActionListener {
    void onMessageDelete(MessageDetail message);

    void onMessageReply(MessageDetail message);

    void onMessageReport(MessageDetail message);

    void onMessageBlock(MessageDetail message);

    void onMessageMute(MessageDetail message);
 }
