/*
 * Hosts ChatPrivateMessageFragment in a container under a header with back and search buttons;
 * search opens SearchUserActivity, and back closes this screen.
 */
package com.melvabex.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtatec.assistant.ChatPrivateMessageFragment;
import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;

public class ChatPrivateMessageActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatPrivateMessageActivity.class));
    }

    public void goBack() {
        finish();
    }

    public void openSearch() {
        startActivity(new Intent(getContext(), SearchUserActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_activity_chat_private_message);

        findViewById(R.id.iv_private_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        findViewById(R.id.chat_private_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        // On recreation the fragment manager restores the existing fragment itself, so a new one
        // is added only on first creation to avoid duplicates.
        if (savedInstanceState == null) {
            ChatPrivateMessageFragment fragment = new ChatPrivateMessageFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.private_message_container, fragment)
                    .commit();
        }
    }
}
