package com.melvabex.service.chat;

/**
 * The host's "mark all read" button was pressed.
 */
public interface MessageBtnClickListener {
    void onMessageBtnClick();
}
