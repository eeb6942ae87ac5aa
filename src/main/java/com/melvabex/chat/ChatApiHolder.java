package com.melvabex.chat;

/**
 * Access to the ChatApi instance.
 */
public class ChatApiHolder {
    private static final ChatApiHolder instance = new ChatApiHolder();

    public static ChatApiHolder getInstance() {
        return instance;
    }

    public ChatApi getApiService() {
        return ChatApiManager.getInstance().getApi();
    }
}
