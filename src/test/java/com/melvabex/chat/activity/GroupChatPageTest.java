package com.melvabex.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belradex.im.defines.MessageType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtatec.assistant.Backend;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game channel opened through the chat route shows its title, member count and
 * notice; a message another member writes in the channel (fanned out by the channel service) shows
 * with the @-mention hint, the reply typed here reaches that member, and the manager mutes that
 * member from the message's menu (duration picked on the duration page), which the backend keeps;
 * what she then writes in the channel reaches no one, and her page shows that she is muted.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupChatPageTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void channelChatMentionAndMute() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("frank", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        XMPPTCPConnection gina = ChatServers.peer(12);
        List<String> ginaGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(gina).addIncomingListener((from, message, chat) -> ginaGot.add(message.getBody()));
        try {
            ChatModule.getInstance().launcherGroupChat("r301");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ChatCommonActivity activity = Robolectric.buildActivity(ChatCommonActivity.class, intent).setup().get();
            ChatInputMenu input = activity.findViewById(R.id.input_menu);
            RecyclerView list = activity.findViewById(R.id.rv_chat_content);
            TextView title = activity.findViewById(R.id.tv_title);
            AccountTests.waitFor(() -> input.getVisibility() == View.VISIBLE && "棋牌测试频道".contentEquals(title.getText()));
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains("r301公告：文明聊天"));
            assertEquals("(2)", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());

            // Gina writes in the channel and mentions Frank
            String hello = "@Frank 一起下棋吗 " + System.nanoTime();
            Message toChannel = new Message(JidCreate.bareFrom("rooms@channel." + System.getProperty("assistant.xmpp.domain")),
                    Message.Type.groupchat);
            toChannel.setBody(hello);
            toChannel.addExtension(StandardExtensionElement.builder("extension", "urn:ixtatec:chat:extension")
                    .addElement("RoomId", "r301").addElement("Type", "groupchat")
                    .addElement("MessageType", String.valueOf(MessageType.TEXT.getType())).build());
            gina.sendStanza(toChannel);
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains(hello));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_at_me).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.tv_forbid_talk).getVisibility());

            // Frank answers in the channel; Gina gets it from the channel
            String reply = "好的 Gina " + System.nanoTime();
            input.getEditText().setText(reply);
            sendKey(input).performClick();
            AccountTests.waitFor(() -> ginaGot.contains(reply));
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains(reply));

            // Frank (manager) mutes Gina from her message's menu
            RecyclerView.ViewHolder row = row(list, hello);
            row.itemView.findViewById(R.id.tv_content).performLongClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView actions = menu.getContentView().findViewById(R.id.recycle_view);
            clickText(actions, "禁言");
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(SelectDurationActivity.class.getName(), pick.getComponent().getClassName());
            SelectDurationActivity durations = Robolectric.buildActivity(SelectDurationActivity.class, pick).setup().get();
            RecyclerView durationList = durations.findViewById(R.id.rv_duration_list);
            AccountTests.waitFor(() -> durationList.getAdapter() != null && durationList.getAdapter().getItemCount() > 0);
            clickRow(durationList, 0);
            assertEquals(Activity.RESULT_OK, shadowOf(durations).getResultCode());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(durations).getResultIntent());
            String ginaJid = ChatServers.jid(12);
            AccountTests.waitFor(() -> forbidden("r301").contains(ginaJid));
            activity.finish();
        } finally {
            gina.disconnect();
            ChatModule.getInstance().logout();
        }

        // Gina, muted, writes in the channel: it reaches no one and she is told she is muted
        XMPPTCPConnection frank = ChatServers.peer(11);
        List<String> frankGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(frank).addIncomingListener((from, message, chat) -> frankGot.add(message.getBody()));
        AccountTests.signIn("gina", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatModule.getInstance().launcherGroupChat("r301");
            ChatCommonActivity muted = ChatPages.openStarted(null);
            RecyclerView list = ChatPages.list(muted);
            String text = "我还能说话吗 " + System.nanoTime();
            ChatPages.send(muted.findViewById(R.id.input_menu), text);
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains("你被管理员禁言中，消息未发出"));
            assertEquals(View.VISIBLE, muted.findViewById(R.id.tv_forbid_talk).getVisibility());
            assertFalse(frankGot.contains(text));
        } finally {
            frank.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void theAtKeyMentionsThePickedMember() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("frank", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        XMPPTCPConnection gina = ChatServers.peer(12);
        List<Message> ginaGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(gina).addIncomingListener((from, message, chat) -> ginaGot.add(message));
        try {
            ChatModule.getInstance().launcherGroupChat("r301");
            ChatCommonActivity activity = ChatPages.openStarted(null);
            ChatInputMenu input = activity.findViewById(R.id.input_menu);
            ChatPages.clickables(input, "@").get(0).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            ChannelMembersActivity members = Robolectric.buildActivity(ChannelMembersActivity.class, pick).setup().get();
            ExpandableListView groups = members.findViewById(R.id.elv_chat_channel_members);
            AccountTests.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
            View ginaRow = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
            assertEquals("Gina", AccountTests.texts(ginaRow).get(0));
            ginaRow.performClick();
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
            assertEquals("@Gina ", input.getEditText().getText().toString());

            input.getEditText().append("下棋吗");
            sendKey(input).performClick();
            AccountTests.waitFor(() -> !ginaGot.isEmpty());
            assertEquals("@Gina 下棋吗", ginaGot.get(0).getBody());
            assertEquals(ChatServers.jid(12) + ",", ChatPages.ext(ginaGot.get(0), "AtJid"));
        } finally {
            gina.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void deletedMessageLeavesTheList() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("frank", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatModule.getInstance().launcherGroupChat("r301");
            ChatCommonActivity activity = ChatPages.openStarted(null);
            RecyclerView list = ChatPages.list(activity);
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains("r301公告：文明聊天"));
            String text = "撤掉这句 " + System.nanoTime();
            ChatPages.send(activity.findViewById(R.id.input_menu), text);
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains(text));
            row(list, text).itemView.findViewById(R.id.tv_content).performLongClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            clickText(menu.getContentView().findViewById(R.id.recycle_view), "删除");
            assertFalse(AccountTests.rowTexts(list).contains(text));
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    private static List<String> forbidden(String roomId) {
        List<String> out = new java.util.ArrayList<>();
        com.ixtatec.stubs.BackendServer server = Backend.start();
        synchronized (server) {
            for (JsonElement r : server.chatStore().getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                if (roomId.equals(room.get("roomId").getAsString())) {
                    for (JsonElement f : room.getAsJsonArray("forbidden")) {
                        out.add(f.getAsString());
                    }
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (AccountTests.texts(holder.itemView).contains(text)) {
                return holder;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void clickText(RecyclerView list, String text) {
        RecyclerView.ViewHolder holder = row(list, text);
        for (View v : views(holder.itemView)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        holder.itemView.performClick();
    }

    @SuppressWarnings("unchecked")
    private static void clickRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        for (View v : views(holder.itemView)) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("row not clickable");
    }

    private static List<View> views(View root) {
        List<View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(views(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static View sendKey(ChatInputMenu input) {
        for (int i = 0; i < input.getChildCount(); i++) {
            View child = input.getChildAt(i);
            if (child instanceof TextView && "发送".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no send key");
    }
}
