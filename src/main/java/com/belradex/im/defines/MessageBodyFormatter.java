package com.belradex.im.defines;

import android.text.TextUtils;

import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;

/**
 * Body text of a message as shown in lists and sent as the stanza body.
 */
public class MessageBodyFormatter {

    public static String format(int type) {
        MessageType t = MessageType.of(type);
        if (t == null) {
            return "[消息]";
        }
        switch (t) {
            case IMAGE:
                return "[图片]";
            case PRIVATE_TEXT:
                return "[私密消息]";
            case PRIVATE_IMAGE:
                return "[私密图片]";
            case GIFT:
            case GIFT_RECEIVE_NOTE:
                return "[礼物]";
            case REWARD:
                return "[打赏]";
            case Diamond:
                return "[钻石]";
            case SHARE:
            case SHARE_TEXT:
                return "[分享]";
            case INVITE:
                return "[邀请]";
            case DYNAMIC:
                return "[动态]";
            default:
                return "";
        }
    }

    /** Plain texts keep their body; other kinds use their placeholder. */
    public static String format(int type, String body) {
        if (type == MessageType.TEXT.getType() || type == MessageType.JOIN_NOTE.getType()
                || type == MessageType.FORBID_TALKING.getType() || type == MessageType.ATTRACT.getType()) {
            return body == null ? "" : body;
        }
        String placeholder = format(type);
        return TextUtils.isEmpty(placeholder) ? (body == null ? "" : body) : placeholder;
    }

    public static String formatLastMessage(ThreadModel thread) {
        if (thread == null) {
            return "";
        }
        MessageModel last = thread.getMessageModel();
        return last == null ? "" : format(last.getType(), last.getBody());
    }
}
