package com.melvabex.share;

import java.util.Observable;

/**
 * Tells the open share screens that a WeChat share went through.
 */
public class WXShareSuccessWatcher extends Observable {
    private static final WXShareSuccessWatcher instance = new WXShareSuccessWatcher();

    public static WXShareSuccessWatcher getInstance() {
        return instance;
    }
}
