package com.melvabex.chat.activity;

import com.melvabex.chat.ChatPages;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belradex.dao.MessageDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel's manager opens the channel settings from the channel chat, sees the members,
 * turns on do-not-disturb (kept by the backend and locally), clears the history, and invites a fan
 * who is not in the channel yet.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelSettingsTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void settingsDoNotDisturbClearAndInvite() throws Throwable {
        Backend.resetSingletons();
        BackendServer server = Backend.start();
        AccountTests.signIn("frank", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatModule.getInstance().launcherGroupChat("r301");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ChatCommonActivity chat = Robolectric.buildActivity(ChatCommonActivity.class, intent).setup().get();
            ChatInputMenu input = chat.findViewById(R.id.input_menu);
            TextView title = chat.findViewById(R.id.tv_title);
            AccountTests.waitFor(() -> input.getVisibility() == View.VISIBLE && "棋牌测试频道".contentEquals(title.getText()));

            chat.findViewById(R.id.ib_right).performClick();
            Intent settingsIntent = shadowOf(chat).getNextStartedActivity();
            assertEquals(GameChannelActivity.class.getName(), settingsIntent.getComponent().getClassName());
            GameChannelActivity settings = Robolectric.buildActivity(GameChannelActivity.class, settingsIntent).setup().get();
            RecyclerView members = settings.findViewById(R.id.rv_channel_members);
            AccountTests.waitFor(() -> AccountTests.rowTexts(members).contains("Gina"));
            assertEquals(View.VISIBLE, settings.findViewById(R.id.layId_group_setting).getVisibility());

            // do-not-disturb
            settings.findViewById(R.id.message_no_disturb).performClick();
            AccountTests.waitFor(() -> "1".equals(setting(server, "r301", "11", "notiftSwitch")));
            AccountTests.waitFor(() -> MessageDao.getGroup("r301").isNoDisturb());

            // clear history
            settings.findViewById(R.id.clean_chat_memory).performClick();
            assertEquals("成功清空聊天记录", AccountTests.latestToast());

            // invite a fan: the last cell of the member grid
            int last = members.getAdapter().getItemCount() - 1;
            RecyclerView.ViewHolder cell = ChatPages.bind(members, last);
            assertTrue(AccountTests.texts(cell.itemView).contains("邀请"));
            cell.itemView.findViewById(R.id.channel_member_portrait).performClick();
            Intent inviteIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(InviteNewMemberActivity.class.getName(), inviteIntent.getComponent().getClassName());
            InviteNewMemberActivity invite = Robolectric.buildActivity(InviteNewMemberActivity.class, inviteIntent).setup().get();
            RecyclerView fans = invite.findViewById(R.id.invite_members_rv);
            AccountTests.waitFor(() -> AccountTests.rowTexts(fans).contains("Ivy"));
            ChatPages.bind(fans, 0).itemView.findViewById(R.id.invite_member_item_root).performClick();
            invite.findViewById(R.id.invite_tv).performClick();
            String ivy = ChatServers.jid(13);
            AccountTests.waitFor(() -> invited(server, "r301").contains(ivy));
            AccountTests.waitFor(invite::isFinishing);
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void aMemberSeesEveryMember() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("gina", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatModule.getInstance().launcherGroupChat("r301");
            ChatCommonActivity chat = ChatPages.openStarted(null);
            chat.findViewById(R.id.ib_right).performClick();
            GameChannelActivity settings = Robolectric.buildActivity(GameChannelActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup().get();
            RecyclerView members = settings.findViewById(R.id.rv_channel_members);
            AccountTests.waitFor(() -> AccountTests.rowTexts(members).contains("Frank"));
            assertEquals(java.util.Arrays.asList("Frank", "Gina"), AccountTests.rowTexts(members));
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    private static JsonObject room(BackendServer server, String roomId) {
        for (JsonElement r : server.chatStore().getAsJsonArray("rooms")) {
            if (roomId.equals(r.getAsJsonObject().get("roomId").getAsString())) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static String setting(BackendServer server, String roomId, String uid, String key) {
        synchronized (server) {
            JsonObject config = room(server, roomId).getAsJsonObject("config");
            return config.has(uid) && config.getAsJsonObject(uid).has(key)
                    ? config.getAsJsonObject(uid).get(key).getAsString() : null;
        }
    }

    private static String invited(BackendServer server, String roomId) {
        synchronized (server) {
            StringBuilder out = new StringBuilder();
            for (JsonElement i : server.chatStore().getAsJsonArray("invites")) {
                if (roomId.equals(i.getAsJsonObject().get("roomId").getAsString())) {
                    out.append(i.getAsJsonObject().get("toJids")).append(' ');
                }
            }
            return out.toString();
        }
    }
}
