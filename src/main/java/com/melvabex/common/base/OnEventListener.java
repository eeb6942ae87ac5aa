package com.melvabex.common.base;

/**
 * Receives each int type that EventDispatcher.dispatch sends to every registered listener.
 */
public interface OnEventListener {
    public void onEvent(int type);
}
