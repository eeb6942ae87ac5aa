package com.belradex.im.manager;

import android.content.Context;

import org.jivesoftware.smack.SmackConfiguration;

/**
 * One-time set-up of the chat layer before the first connection.
 */
public class ImInitializer {

    private static boolean done;

    public static synchronized void init(Context context) {
        if (done) {
            return;
        }
        SmackConfiguration.setDefaultReplyTimeout(10000);
        ComponentHub.getInstance();
        done = true;
    }
}
