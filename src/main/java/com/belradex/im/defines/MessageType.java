package com.belradex.im.defines;

/**
 * Message kinds; the number travels in the MessageType child of the extension.
 */
public enum MessageType {
    TEXT(1), IMAGE(2), REWARD(3), GIFT(4), FORBID_TALKING(5), JOIN_NOTE(6), PRIVATE_TEXT(7),
    PRIVATE_IMAGE(8), GIFT_RECEIVE_NOTE(9), DYNAMIC(10), ATTRACT(11), SHARE_TEXT(12), Diamond(13),
    SHARE(14), INVITE(15), PRIVATE_MOD(16);

    private final int type;

    MessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static MessageType of(int type) {
        for (MessageType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
