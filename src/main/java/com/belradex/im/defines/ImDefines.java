package com.belradex.im.defines;

import com.belradex.im.manager.MessageDispatcher;

/**
 * Session-wide set-up after the account is known.
 */
public class ImDefines {

    /** Starts the dispatcher so received messages reach open chats and lists. */
    public static void init() {
        MessageDispatcher.getInstance();
    }
}
