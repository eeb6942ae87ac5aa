package com.melvabex.chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belradex.im.defines.MessageType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupTextMsg;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.report.ReportActivity;
import com.melvabex.service.chat.ChatModule;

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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xena, manager of channel r304, masks and unmasks Quin from his message's menu and
 * reports him; she then browses the members from the @ button, sorts them by liveness and
 * searches them, and the member she picks is mentioned in her input.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelMembersTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void maskReportSearchAndSortMembers() throws Throwable {
        Backend.resetSingletons();
        BackendServer server = Backend.start();
        AccountTests.signIn("xena", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        XMPPTCPConnection quin = ChatServers.peer(22);
        String quinJid = ChatServers.jid(22);
        List<Message> quinGot = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.jivesoftware.smack.chat2.ChatManager.getInstanceFor(quin).addIncomingListener((from, message, chat) -> quinGot.add(message));
        try {
            ChatModule.getInstance().launcherGroupChat("r304");
            ChatCommonActivity channel = ChatPages.openStarted(null);
            RecyclerView list = ChatPages.list(channel);
            AccountTests.waitFor(() -> "成员测试频道".contentEquals(((android.widget.TextView) channel.findViewById(R.id.tv_title)).getText()));
            String hello = "大家好 " + System.nanoTime();
            Message toChannel = new Message(JidCreate.bareFrom("rooms@channel." + System.getProperty("assistant.xmpp.domain")), Message.Type.groupchat);
            toChannel.setBody(hello);
            toChannel.addExtension(StandardExtensionElement.builder("extension", "urn:ixtatec:chat:extension")
                    .addElement("RoomId", "r304").addElement("Type", "groupchat")
                    .addElement("MessageType", String.valueOf(MessageType.TEXT.getType())).build());
            quin.sendStanza(toChannel);
            AccountTests.waitFor(() -> ChatPages.last(list, GroupTextMsg.class, m -> hello.equals(m.text)) >= 0);

            menu(list, hello, "屏蔽");
            AccountTests.waitFor(() -> masked(server).contains(quinJid));
            // the server keeps the mask before the app has its answer: wait for the answer's toast
            AccountTests.waitFor(() -> "屏蔽成功".equals(AccountTests.latestToast()));
            menu(list, hello, "解除屏蔽");
            AccountTests.waitFor(() -> !masked(server).contains(quinJid));

            menu(list, hello, "举报");
            Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
            ReportActivity reportPage = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
            server.forgetRequest("tipoff");
            reportPage.findViewById(R.id.report_confirm).performClick();
            AccountTests.waitFor(() -> server.lastRequest("tipoff") != null);
            assertEquals(quinJid, server.lastRequest("tipoff").get("primaryKey").getAsString());
            assertEquals("r304", server.lastRequest("tipoff").get("roomId").getAsString());

            // the members, from the @ button
            ChatInputMenu input = channel.findViewById(R.id.input_menu);
            ChatPages.clickables(input, "@").get(0).performClick();
            android.app.Activity host = channel;
            org.robolectric.shadows.ShadowActivity.IntentForResult at = shadowOf(host).getNextStartedActivityForResult();
            ChannelMembersActivity members = Robolectric.buildActivity(ChannelMembersActivity.class, at.intent).setup().get();
            ExpandableListView groups = members.findViewById(R.id.elv_chat_channel_members);
            AccountTests.waitFor(() -> children(groups).contains("Quin"));
            assertFalse(children(groups).contains("Xena"));

            members.findViewById(R.id.ib_right).performClick();
            Intent sortIntent = shadowOf(members).getNextStartedActivityForResult().intent;
            SortChannelMemberActivity sort = Robolectric.buildActivity(SortChannelMemberActivity.class, sortIntent).setup().get();
            sort.findViewById(R.id.sort_liveness).performClick();
            assertTrue(sort.isFinishing());
            shadowOf(members).receiveResult(sortIntent, shadowOf(sort).getResultCode(), null);
            List<String> byLiveness = children(groups);
            assertTrue(byLiveness.toString(), byLiveness.indexOf("Rosa") < byLiveness.indexOf("Sam")
                    && byLiveness.indexOf("Sam") < byLiveness.indexOf("Quin"));

            members.findViewById(R.id.channel_member_search).performClick();
            ((EditText) members.findViewById(R.id.et_content)).setText("sa");
            ListView results = members.findViewById(R.id.rv_search_result);
            List<String> found = rows(results);
            assertTrue(found.toString(), found.get(0).contains("Rosa"));
            assertFalse(found.toString().contains("Quin"));
            View first = results.getAdapter().getView(0, null, results);
            for (View v : ChatPages.clickables(first, "Rosa")) {
                v.performClick();
            }
            AccountTests.waitFor(members::isFinishing);
            shadowOf(host).receiveResult(at.intent, android.app.Activity.RESULT_OK, shadowOf(members).getResultIntent());
            assertTrue(input.getEditText().getText().toString().contains("Rosa "));

            // she sends the mention of Rosa, then replies to Quin from his message's menu: the reply names Quin alone
            ChatPages.send(input, input.getEditText().getText() + "来下棋");
            AccountTests.waitFor(() -> quinGot.size() == 1);
            assertEquals(ChatServers.jid(23) + ",", ChatPages.ext(quinGot.get(0), "AtJid"));
            menu(list, hello, "回复");
            assertEquals("@Quin ", input.getEditText().getText().toString());
            ChatPages.send(input, "@Quin 收到");
            AccountTests.waitFor(() -> quinGot.size() == 2);
            assertEquals(quinJid + ",", ChatPages.ext(quinGot.get(1), "AtJid"));
        } finally {
            quin.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void searchRanksByTheCurrentInputOnly() throws Throwable {
        Backend.resetSingletons();
        Backend.start();
        AccountTests.signIn("xena", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMembersActivity.class)
                    .putExtra("roomId", "r304");
            ChannelMembersActivity members = Robolectric.buildActivity(ChannelMembersActivity.class, intent).setup().get();
            ExpandableListView groups = members.findViewById(R.id.elv_chat_channel_members);
            AccountTests.waitFor(() -> children(groups).contains("Rosa"));
            members.findViewById(R.id.channel_member_search).performClick();
            EditText search = members.findViewById(R.id.et_content);
            search.setText("am");
            // "ao": Rosa has both letters and Sam one, whatever "am" ranked before
            search.setText("ao");
            List<String> found = rows(members.findViewById(R.id.rv_search_result));
            assertTrue(found.toString(), found.get(0).contains("Rosa"));
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    private static void menu(RecyclerView list, String text, String action) {
        ChatPages.bind(list, ChatPages.last(list, GroupTextMsg.class, m -> text.equals(m.text))).itemView
                .findViewById(R.id.tv_content).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView actions = menu.getContentView().findViewById(R.id.recycle_view);
        for (int i = 0; i < actions.getAdapter().getItemCount(); i++) {
            View row = ChatPages.bind(actions, i).itemView;
            if (AccountTests.texts(row).contains(action)) {
                List<View> click = ChatPages.clickables(row, action);
                (click.isEmpty() ? row : click.get(0)).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + action);
    }

    private static List<String> children(ExpandableListView groups) {
        List<String> out = new ArrayList<>();
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.addAll(AccountTests.texts(adapter.getChildView(g, c, false, null, groups)));
            }
        }
        return out;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(AccountTests.texts(adapter.getView(i, null, list)).toString());
        }
        return out;
    }

    private static List<String> masked(BackendServer server) {
        List<String> out = new ArrayList<>();
        synchronized (server) {
            for (JsonElement r : server.chatStore().getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                if ("r304".equals(room.get("roomId").getAsString())) {
                    for (JsonElement m : room.getAsJsonArray("masked")) {
                        out.add(m.getAsString());
                    }
                }
            }
        }
        return out;
    }
}
