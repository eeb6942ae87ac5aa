package com.melvabex.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.service.chat.ChatDefine;

/**
 * Host of the chat page (route /chat/chatpage): extras chat_type (1 channel, 2 private) and
 * tag_threadId (room id or peer jid), for a private chat also tag_mutualfocused and
 * tag_show_diamond. Holds GroupChatFragment or PrivateChatFragment; the back key goes to the
 * fragment first.
 */
public class ChatCommonActivity extends BaseActivity {

    private BaseChatFragment fragment;

    /** Opens a channel chat. */
    public static void start(Context context, String threadId) {
        Intent intent = new Intent(context, ChatCommonActivity.class);
        intent.putExtra(ChatDefine.PARAM_CHAT_PAGE_CHAT_TYPE, ChatDefine.PrivateGroup);
        intent.putExtra(ChatDefine.PARAM_CHAT_PAGE_THREAD_ID, threadId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a private chat with jid. */
    public static void start(Context context, String jid, boolean mutualFocused, boolean showDiamond) {
        Intent intent = new Intent(context, ChatCommonActivity.class);
        intent.putExtra(ChatDefine.PARAM_CHAT_PAGE_CHAT_TYPE, ChatDefine.Private1to1);
        intent.putExtra(ChatDefine.PARAM_CHAT_PAGE_THREAD_ID, jid);
        intent.putExtra("tag_mutualfocused", mutualFocused);
        intent.putExtra("tag_show_diamond", showDiamond);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_common);
        Intent intent = getIntent();
        int chatType = intent.getIntExtra(ChatDefine.PARAM_CHAT_PAGE_CHAT_TYPE, ChatDefine.Private1to1);
        Bundle args = new Bundle();
        args.putString("tag_threadId", intent.getStringExtra(ChatDefine.PARAM_CHAT_PAGE_THREAD_ID));
        args.putBoolean("tag_mutualfocused", intent.getBooleanExtra("tag_mutualfocused", false));
        args.putBoolean("tag_show_diamond", intent.getBooleanExtra("tag_show_diamond", true));
        if (savedInstanceState != null) {
            fragment = (BaseChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment_container);
        }
        if (fragment == null) {
            fragment = chatType == ChatDefine.PrivateGroup ? new GroupChatFragment() : new PrivateChatFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the gallery and the camera are opened on this activity (ActivityUtils); the chat page sends the picture
        if ((requestCode == ActivityUtils.REQUEST_CAMERA || requestCode == ActivityUtils.REQUEST_GALLERY) && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // isGroupChat() is the fragment's back handler: true when it closed a panel itself.
        if (fragment == null || !fragment.isAdded() || !fragment.isGroupChat()) {
            super.onBackPressed();
        }
    }
}
