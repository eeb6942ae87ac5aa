package com.melvabex.chat;

import android.app.Application;

import com.belradex.im.manager.ImInitializer;
import com.melvabex.service.BaseComponent;
import com.melvabex.service.chat.ChatModule;

/**
 * Chat module start-up: prepares the chat layer and looks up the chat service, which then starts
 * the chat session whenever the account logs in.
 */
public class ChatComponent implements BaseComponent {

    @Override
    public void onComponentCreate(Application application) {
        ImInitializer.init(application);
    }

    @Override
    public void onComponentLoaded() {
        ChatModule.getInstance().getChatService();
    }
}
