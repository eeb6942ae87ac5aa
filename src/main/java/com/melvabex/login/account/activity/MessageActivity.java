package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.service.chat.ChatModule;

/**
 * The user's messages: the chat module's message centre (notifications, private chats, channels
 * and their unread counts), handed out by the chat facade.
 */
public class MessageActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ChatModule.getInstance().getChatFragment(new Bundle())).commit();
        }
    }
}
