package com.melvabex.chat.activity;

import com.melvabex.chat.ChatPages;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageType;
import com.google.gson.JsonObject;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.MessageAdapter;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.ConcernMsg;
import com.melvabex.chat.bean.DiamondMsg;
import com.melvabex.common.weigdt.chatview.ChatExtendMenu;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;
import com.ixtatec.stubs.BackendServer;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Frank gives Gina diamonds from the private chat's diamond entry (amount picked on
 * the donation page) and follows her from the chat's follow prompt; after Frank signs out and Gina signs in, the diamond message is in her chat with
 * Frank and she claims it from the receive page; the backend moves the diamonds.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DiamondChatTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void giveAndClaimDiamonds() throws Throwable {
        Backend.resetSingletons();
        Backend.awaitAppStart();
        BackendServer server = Backend.start();
        int frankBefore = diamond(server, 11);
        int ginaBefore = diamond(server, 12);

        AccountTests.signIn("frank", "secret");
        try {
            AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
            ChatCommonActivity frankChat = open(ChatServers.jid(12));
            ChatExtendMenu extend = frankChat.findViewById(R.id.extend_menu);
            extend.findViewWithTag(3).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(frankChat).getNextStartedActivityForResult();
            assertEquals(ChatDonationActivity.class.getName(), pick.intent.getComponent().getClassName());
            ChatDonationActivity donation = Robolectric.buildActivity(ChatDonationActivity.class, pick.intent).setup().get();
            donation.findViewById(R.id.tv_score_two).performClick();
            donation.findViewById(R.id.tv_donation_sure).performClick();
            AccountTests.waitFor(() -> shadowOf(donation).getResultCode() == Activity.RESULT_OK);
            assertEquals(frankBefore - 5, diamond(server, 11));
            shadowOf(frankChat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(donation).getResultIntent());
            RecyclerView frankList = frankChat.findViewById(R.id.rv_chat_content);
            AccountTests.waitFor(() -> diamondRow(frankList, MessageRole.Sender) >= 0);
            // Frank doesn't follow Gina yet; the chat offers it
            int concern = row(frankList, ConcernMsg.class);
            RecyclerView.ViewHolder prompt = ChatPages.bind(frankList, concern);
            prompt.itemView.findViewById(R.id.tv_follow).performClick();
            AccountTests.waitFor(() -> server.user(11).getAsJsonArray("follows").toString().matches(".*\\b12\\b.*"));
            AccountTests.waitFor(() -> "关注成功".equals(AccountTests.latestToast()));
            frankChat.finish();
        } finally {
            ChatModule.getInstance().logout();
        }

        // Gina, on the same phone, finds the diamonds in her chat with Frank and claims them
        AccountTests.signIn("gina", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatCommonActivity ginaChat = open(ChatServers.jid(11));
            RecyclerView list = ginaChat.findViewById(R.id.rv_chat_content);
            AccountTests.waitFor(() -> diamondRow(list, MessageRole.Receiver) >= 0);
            click(list, diamondRow(list, MessageRole.Receiver));
            ShadowActivity.IntentForResult claim = shadowOf(ginaChat).getNextStartedActivityForResult();
            assertEquals(ChatReceiveActivity.class.getName(), claim.intent.getComponent().getClassName());
            ChatReceiveActivity receive = Robolectric.buildActivity(ChatReceiveActivity.class, claim.intent).setup().get();
            assertTrue(AccountTests.screenTexts(receive).contains("x5"));
            receive.findViewById(R.id.tv_confirm).performClick();
            AccountTests.waitFor(() -> shadowOf(receive).getResultCode() == Activity.RESULT_OK);
            assertEquals(ginaBefore + 5, diamond(server, 12));
            shadowOf(ginaChat).receiveResult(claim.intent, Activity.RESULT_OK, shadowOf(receive).getResultIntent());
            AccountTests.waitFor(() -> ((DiamondMsg) ((MessageAdapter) list.getAdapter()).getItems().get(diamondRow(list, MessageRole.Receiver))).hasReceive);
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void aRefusedClaimTellsTheGiverNothing() throws Throwable {
        Backend.resetSingletons();
        BackendServer server = Backend.start();
        XMPPTCPConnection frank = ChatServers.peer(11);
        List<Message> frankGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(frank).addIncomingListener((from, message, chat) -> frankGot.add(message));
        AccountTests.signIn("gina", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        String trade = "t" + System.nanoTime();
        try {
            frank.sendStanza(ChatPages.message(ChatServers.jid(12), MessageType.Diamond.getType(), "[钻石]",
                    "TradeId", trade, "DiamondCount", "3", "ReceiveState", "false", "TargetJid", ChatServers.jid(12)));
            ChatCommonActivity ginaChat = open(ChatServers.jid(11));
            RecyclerView list = ChatPages.list(ginaChat);
            AccountTests.waitFor(() -> ChatPages.last(list, DiamondMsg.class, d -> trade.equals(d.transactionId)) >= 0);
            click(list, ChatPages.last(list, DiamondMsg.class, d -> trade.equals(d.transactionId)));
            ShadowActivity.IntentForResult claim = shadowOf(ginaChat).getNextStartedActivityForResult();
            ChatReceiveActivity receive = Robolectric.buildActivity(ChatReceiveActivity.class, claim.intent).setup().get();
            server.setReply("forumChatDiamondUserReceive", 1, "服务器繁忙");
            receive.findViewById(R.id.tv_confirm).performClick();
            AccountTests.waitFor(() -> shadowOf(receive).getResultCode() == Activity.RESULT_OK);
            shadowOf(ginaChat).receiveResult(claim.intent, Activity.RESULT_OK, shadowOf(receive).getResultIntent());

            // what Gina sends next reaches Frank after any answer to the diamonds
            String after = "收到了吗 " + System.nanoTime();
            ChatPages.send(ginaChat.findViewById(R.id.input_menu), after);
            AccountTests.waitFor(() -> frankGot.stream().anyMatch(m -> after.equals(m.getBody())));
            assertTrue(frankGot.stream().noneMatch(m -> trade.equals(ChatPages.ext(m, "TradeId"))));
        } finally {
            server.clearReply("forumChatDiamondUserReceive");
            frank.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    private static ChatCommonActivity open(String jid) throws Throwable {
        ChatModule.getInstance().launcherChat(jid);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatCommonActivity activity = Robolectric.buildActivity(ChatCommonActivity.class, intent).setup().get();
        ChatInputMenu input = activity.findViewById(R.id.input_menu);
        AccountTests.waitFor(() -> input.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The newest 5-diamond row sent (or received) here; older ones may be stored from earlier runs. */
    private static int diamondRow(RecyclerView list, MessageRole role) {
        java.util.List<?> items = ((MessageAdapter) list.getAdapter()).getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof DiamondMsg && ((DiamondMsg) items.get(i)).count == 5
                    && ((DiamondMsg) items.get(i)).messageModel.getMessageRole() == role.getRole()) {
                return i;
            }
        }
        return -1;
    }

    private static int row(RecyclerView list, Class<?> type) {
        java.util.List<?> items = ((MessageAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (type.isInstance(items.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = ChatPages.bind(list, position);
        View card = holder.itemView.findViewById(R.id.rl_diamond_layout);
        (card != null && card.hasOnClickListeners() ? card : holder.itemView).performClick();
    }

    private static int diamond(BackendServer server, long uid) {
        synchronized (server) {
            JsonObject user = server.user(uid);
            return user.get("diamond").getAsInt();
        }
    }
}
