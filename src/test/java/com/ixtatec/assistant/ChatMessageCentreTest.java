package com.ixtatec.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belradex.dao.MessageDao;
import com.belradex.im.defines.MessageType;
import com.google.gson.JsonObject;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.chat.activity.ChatPrivateMessageActivity;
import com.melvabex.chat.activity.NotificationActivity;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * After login the chat service uploads the group list (the user's channels are
 * stored), the message centre handed out by the chat service lists the channel; a channel message
 * and a private message from another account raise the channel's unread count, the private row
 * and the host's badge; "mark all read" clears them; the private row opens the conversation list.
 * The notification row opens the notifications the backend holds for the user.
 * Nora and Otto (and their channel r302) are this test's own.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatMessageCentreTest {

    /** Stands for the main screen's chat tab, which holds the badge and the message button. */
    public static class Host extends BaseActivity {
    }

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void unreadCountsAndMarkAllRead() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("nora", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        ChatModule.getInstance().updateGroupList();
        AccountTests.waitFor(() -> MessageDao.getGroup("r302") != null && MessageDao.findThread("r302") != null);

        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        TextView badge = new TextView(host);
        ChatApiManager.getInstance().setUnreadBadgeView(badge);
        Fragment centre = ChatModule.getInstance().getChatFragment(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        View root = centre.getView();
        AccountTests.waitFor(() -> AccountTests.screenTexts(host).contains("围棋消息频道"));

        XMPPTCPConnection otto = ChatServers.peer(19);
        try {
            String text = "今晚开局 " + System.nanoTime();
            Message toChannel = new Message(JidCreate.bareFrom("rooms@channel." + System.getProperty("assistant.xmpp.domain")),
                    Message.Type.groupchat);
            toChannel.setBody(text);
            toChannel.addExtension(StandardExtensionElement.builder("extension", "urn:ixtatec:chat:extension")
                    .addElement("RoomId", "r302").addElement("Type", "groupchat")
                    .addElement("MessageType", String.valueOf(MessageType.TEXT.getType())).build());
            otto.sendStanza(toChannel);
            ChatManager.getInstanceFor(otto).chatWith(JidCreate.entityBareFrom(ChatServers.jid(18))).send("Nora 在吗");

            TextView privateUnread = root.findViewById(R.id.private_message_unRead);
            AccountTests.waitFor(() -> AccountTests.screenTexts(host).contains("(1条未读消息)")
                    && "1".contentEquals(privateUnread.getText()));
            assertEquals("Otto发来一条消息", ((TextView) root.findViewById(R.id.private_last_message)).getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("2", badge.getText().toString());

            // the tab's message button: mark all read
            ChatApiManager.getInstance().getMessageBtnClickListener().onMessageBtnClick();
            AccountTests.waitFor(() -> badge.getVisibility() != View.VISIBLE);
            assertEquals(0, ChatModule.getInstance().getUnreadMessageCount());
            assertEquals(false, AccountTests.screenTexts(host).contains("(1条未读消息)"));

            root.findViewById(R.id.private_message_root).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(ChatPrivateMessageActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            otto.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void notificationRowListsNotifications() throws Throwable {
        Backend.resetSingletons();
        BackendServer server = Backend.start();
        synchronized (server) {
            server.chatStore().getAsJsonArray("notifications").add(notification(18, 30001, "Otto", "回复了你的动态"));
            server.chatStore().getAsJsonArray("notifications").add(notification(18, 40002, "Pia", "赞了你的评论"));
        }
        AccountTests.signIn("nora", "secret");
        try {
            Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
            Fragment centre = ChatModule.getInstance().getChatFragment(new Bundle());
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
            centre.getView().findViewById(R.id.notification).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());

            NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, next).setup().visible().get();
            AccountTests.waitFor(() -> AccountTests.screenTexts(page).contains("Pia"));
            List<String> rows = AccountTests.rowTexts((RecyclerView) page.findViewById(R.id.rv_my_notify));
            assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Pia", "赞了你的评论", "Otto", "回复了你的动态")));
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void aNotificationOfAnUnknownTypeLeavesTheOthersListed() throws Throwable {
        Backend.resetSingletons();
        BackendServer server = Backend.start();
        synchronized (server) {
            server.chatStore().getAsJsonArray("notifications").add(notification(18, 50001, "Quinn", "新的通知类型"));
            server.chatStore().getAsJsonArray("notifications").add(notification(18, 30001, "Rita", "回复了你的动态"));
        }
        AccountTests.signIn("nora", "secret");
        try {
            NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().visible().get();
            AccountTests.waitFor(() -> AccountTests.screenTexts(page).contains("Rita"));
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    private static JsonObject notification(long uid, int msgType, String userName, String content) {
        JsonObject extra = new JsonObject();
        extra.addProperty("userName", userName);
        extra.addProperty("content", content);
        extra.addProperty("timestamp", System.currentTimeMillis());
        JsonObject note = new JsonObject();
        note.addProperty("uid", uid);
        note.addProperty("read", false);
        note.addProperty("msgType", msgType);
        note.add("extraMsg", extra);
        return note;
    }
}
