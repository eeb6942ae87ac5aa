package com.melvabex.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.DonationScoreMsg;
import com.melvabex.chat.bean.GiftMsg;
import com.melvabex.chat.bean.GroupGiftMsg;
import com.melvabex.common.weigdt.chatview.ChatExtendMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uma donates points to climb Sam's ranking from the ranking card of their chat, gives
 * Sam a flower from the gift panel, and gives her channel a flower for everyone; Vic claims it in
 * the channel, and Uma then sees who claimed her gift.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatGiftsTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void donatePointsGiveGiftsAndClaimChannelGift() throws Throwable {
        Backend.resetSingletons();
        Backend.awaitAppStart();
        BackendServer server = Backend.start();
        AccountTests.signIn("uma", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            int score = number(server, 25, "score");
            ChatModule.getInstance().launcherChat(ChatServers.jid(24));
            ChatCommonActivity chat = ChatPages.openStarted(null);
            RecyclerView list = ChatPages.list(chat);
            // the chat shows Sam's ranking once the conversation goes on
            ChatPages.send(chat.findViewById(R.id.input_menu), "Sam 你好");
            AccountTests.waitFor(() -> ChatPages.last(list, DonationScoreMsg.class, m -> true) >= 0);
            ChatPages.bind(list, ChatPages.last(list, DonationScoreMsg.class, m -> true)).itemView.findViewById(R.id.tv_donate_desc).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            ChatDonationActivity donation = Robolectric.buildActivity(ChatDonationActivity.class, pick.intent).setup().get();
            donation.findViewById(R.id.tv_score_two).performClick();
            donation.findViewById(R.id.tv_donation_sure).performClick();
            AccountTests.waitFor(() -> shadowOf(donation).getResultCode() == Activity.RESULT_OK);
            assertEquals(score - 50, number(server, 25, "score"));
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(donation).getResultIntent());
            AccountTests.waitFor(() -> ChatPages.last(list, DonationScoreMsg.class, m -> "你当前排名第1名".equals(m.sort_desc)) >= 0);

            // a flower for Sam from the gift panel
            ((ChatExtendMenu) chat.findViewById(R.id.extend_menu)).findViewWithTag(7).performClick();
            View panel = chat.findViewById(R.id.fl_gift_container);
            AccountTests.waitFor(() -> !ChatPages.clickables(panel, "鲜花").isEmpty());
            ChatPages.clickables(panel, "鲜花").get(0).performClick();
            panel.findViewById(R.id.tv_donate_gift).performClick();
            AccountTests.waitFor(() -> ChatPages.last(list, GiftMsg.class, m -> true) >= 0);
            assertEquals(score - 51, number(server, 25, "score"));
            chat.finish();

            // a flower for everyone in the channel
            ChatModule.getInstance().launcherGroupChat("r303");
            ChatCommonActivity channel = ChatPages.openStarted(null);
            RecyclerView channelList = ChatPages.list(channel);
            ((ChatExtendMenu) channel.findViewById(R.id.extend_menu)).findViewWithTag(7).performClick();
            View channelPanel = channel.findViewById(R.id.fl_gift_container);
            AccountTests.waitFor(() -> !ChatPages.clickables(channelPanel, "鲜花").isEmpty());
            ((ViewPager) channelPanel.findViewById(R.id.gift_viewpager)).setCurrentItem(1);
            ChatPages.clickables(channelPanel, "鲜花").get(0).performClick();
            channelPanel.findViewById(R.id.tv_donate_gift).performClick();
            AccountTests.waitFor(() -> ChatPages.last(channelList, GroupGiftMsg.class, m -> m.giftType == 2) >= 0);
            channel.finish();
        } finally {
            ChatModule.getInstance().logout();
        }
        String trade = lastGift(server);

        // Vic claims it
        AccountTests.signIn("vic", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatCommonActivity channel = clickGift(trade);
            RecyclerView list = ChatPages.list(channel);
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains("你已领取Uma的1个鲜花"));
            channel.finish();
        } finally {
            ChatModule.getInstance().logout();
        }

        // Uma sees who claimed it
        AccountTests.signIn("uma", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            clickGift(trade);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GroupGiftReceiveListActivity.class.getName(), next.getComponent().getClassName());
            GroupGiftReceiveListActivity claims = Robolectric.buildActivity(GroupGiftReceiveListActivity.class, next).setup().get();
            AccountTests.waitFor(() -> AccountTests.screenTexts(claims).contains("Vic"));
            assertTrue(AccountTests.screenTexts(claims).contains("已领取1/1个"));
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    @Test
    public void blankCustomDonationAsksForANumber() throws Throwable {
        Backend.resetSingletons();
        Backend.awaitAppStart();
        Backend.start();
        AccountTests.signIn("uma", "secret");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDonationActivity.class)
                    .putExtra("donation_type", 2).putExtra("jid_tag", ChatServers.jid(24));
            ChatDonationActivity donation = Robolectric.buildActivity(ChatDonationActivity.class, intent).setup().get();
            EditText custom = donation.findViewById(R.id.et_score);
            custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            custom.setText("   ");
            donation.findViewById(R.id.tv_donation_sure).performClick();
            assertEquals("请输入有效数字!", AccountTests.latestToast());
            assertFalse(donation.isFinishing());
        } finally {
            ChatModule.getInstance().logout();
        }
    }

    /** Opens room r303 as the signed-in user and taps the gift message of trade once it shows. */
    private static ChatCommonActivity clickGift(String trade) throws Throwable {
        ChatModule.getInstance().launcherGroupChat("r303");
        ChatCommonActivity channel = ChatPages.openStarted(null);
        RecyclerView list = ChatPages.list(channel);
        AccountTests.waitFor(() -> ChatPages.last(list, GroupGiftMsg.class, m -> trade.equals(m.transactionId)) >= 0);
        ChatPages.bind(list, ChatPages.last(list, GroupGiftMsg.class, m -> trade.equals(m.transactionId)))
                .itemView.findViewById(R.id.rl_group_gift_layout).performClick();
        return channel;
    }

    private static int number(BackendServer server, long uid, String key) {
        synchronized (server) {
            return server.user(uid).get(key).getAsInt();
        }
    }

    private static String lastGift(BackendServer server) {
        synchronized (server) {
            String id = null;
            for (JsonElement e : server.chatStore().getAsJsonArray("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if ("r303".equals(t.has("roomId") && !t.get("roomId").isJsonNull() ? t.get("roomId").getAsString() : null)) {
                    id = t.get("transactionId").getAsString();
                }
            }
            return id;
        }
    }
}
