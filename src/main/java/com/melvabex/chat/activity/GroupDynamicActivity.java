/*
 * Hosts a group's feed fragment under a toolbar with a mode switch, an unread-chat badge, and
 * entries to the group chat and to posting. onCreate reads the room id and unread count before
 * building the views, since initViews sets the badge from unreadCount. The feed fragment receives
 * roomId in its arguments. The mode switch swaps no fragment; it only changes the icon and title
 * and sends the new mode as a local broadcast.
 */
package com.melvabex.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.feed.FeedModule;

public class GroupDynamicActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView;
    private TextView titleView;
    private ImageView dynamicIcon;
    private ImageView groupChatIcon;
    private ImageView addIcon;
    private TextView unreadNumView;
    /**
     * True while in dynamic mode. It is flipped after each switch broadcast.
     */
    private boolean dynamicMode = true;
    private String roomId;
    /**
     * Stays 0 when the intent has no roomId.
     */
    private int unreadCount;

    private void loadUnreadCount() {
        roomId = getIntent().getStringExtra("roomId");
        if (!TextUtils.isEmpty(roomId)) {
            unreadCount = ChatModule.getInstance().getChatService().queryUnreadMessageCount(roomId);
        }

    }

    public static void launch(Context context, String roomId) {
        Intent intent = new Intent(context, GroupDynamicActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("群动态");
        dynamicIcon = (ImageView) findViewById(R.id.group_dynamic);
        dynamicIcon.setOnClickListener(this);
        groupChatIcon = (ImageView) findViewById(R.id.group_chat);
        groupChatIcon.setOnClickListener(this);
        addIcon = (ImageView) findViewById(R.id.dynamic_add);
        addIcon.setOnClickListener(this);
        unreadNumView = (TextView) findViewById(R.id.chat_unread_num);
        // Badge examples: 150 shows "99+", 7 shows "7", and 0 hides it. INVISIBLE keeps the
        // badge's layout space.
        if (unreadCount > 99) {
            unreadNumView.setVisibility(View.VISIBLE);
            unreadNumView.setText("99+");
        } else if (unreadCount > 0) {
            unreadNumView.setVisibility(View.VISIBLE);
            unreadNumView.setText("" + unreadCount);
        } else {
            unreadNumView.setVisibility(View.INVISIBLE);
            unreadNumView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.group_dynamic) {
            // Icon and title show the mode being switched to: from dynamic mode the title becomes
            // the elite title. The broadcast extra carries !dynamicMode, so the flag is flipped
            // only after the intent is built.
            dynamicIcon.setImageResource(dynamicMode ? R.drawable.group_elite_right : R.drawable.chat_group_dynamic);
            titleView.setText(dynamicMode ? "群精华" : "群动态");
            Intent intent = new Intent("com.ixtatec.assistant.notify.group.dynamic");
            intent.putExtra("groupDynamicState", !dynamicMode);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            dynamicMode = !dynamicMode;
        } else if (v.getId() == R.id.group_chat) {
            // Opening the chat needs a login. Without one, a toast is shown and the login flow
            // starts instead.
            if (!AccountModule.getInstance().isLogined()) {
                CustomToast.showText("你需要登录...");
                AccountModule.getInstance().login();
            } else {
                ChatModule.getInstance().launcherGroupChat(roomId);
            }
        } else if (v.getId() == R.id.dynamic_add) {
            // Posting also needs a login, but starts the login without a toast.
            if (AccountModule.getInstance().isLogined()) {
                FeedModule.getInstance().feedPublish(roomId);
            } else {
                AccountModule.getInstance().login();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_group_dynamic);
        loadUnreadCount();
        initViews();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        Fragment fragment = FeedModule.getInstance().getGroupDynamicFragment();
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_group_dynamic_container, fragment).commitAllowingStateLoss();
    }
}
