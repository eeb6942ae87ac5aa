package com.melvabex.service.chat;

/**
 * Result of IChatService.shareToGG.
 */
public interface ShareGGResultListener {

    void resultFailed();

    void resultSuccess();
}
