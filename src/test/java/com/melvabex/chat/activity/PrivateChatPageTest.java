package com.melvabex.chat.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belradex.dao.MessageDao;
import com.belradex.dao.ThreadModel;
import com.belradex.im.defines.MessageState;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * A private conversation opened through the chat route (a user's "chat" button) shows the
 * newest page of its history, pulls the older page, and a text typed and sent there reaches the
 * other account and is acknowledged. Liam and Mona are this test's own accounts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PrivateChatPageTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void pagesHistoryAndSendsText() throws Throwable {
        com.ixtatec.assistant.Backend.resetSingletons();
        AccountTests.signIn("liam", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        XMPPTCPConnection mona = ChatServers.peer(17);
        List<String> monaGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(mona).addIncomingListener((from, message, chat) -> monaGot.add(message.getBody()));
        String monaJid = ChatServers.jid(17);
        try {
            String tag = "h" + System.nanoTime() + "-";
            Chat toLiam = ChatManager.getInstanceFor(mona).chatWith(JidCreate.entityBareFrom(ChatServers.jid(16)));
            for (int i = 1; i <= 17; i++) {
                toLiam.send(tag + i);
            }
            AccountTests.waitFor(() -> stored(monaJid, tag) == 17);
            ThreadModel thread = MessageDao.findThread(monaJid);

            ChatModule.getInstance().launcherChat(monaJid);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ChatCommonActivity.class.getName(), intent.getComponent().getClassName());
            ChatCommonActivity activity = Robolectric.buildActivity(ChatCommonActivity.class, intent).setup().get();
            ChatInputMenu input = activity.findViewById(R.id.input_menu);
            RecyclerView list = activity.findViewById(R.id.rv_chat_content);
            AccountTests.waitFor(() -> input.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
            // the newest page: 15 of the 17
            AccountTests.waitFor(() -> shown(list, tag) == 15);
            assertEquals(thread.getUser().getNickName(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

            // pull down: the older messages come in above
            SwipeRefreshLayout refresh = activity.findViewById(R.id.chat_swipe_refresh_layout);
            ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
            AccountTests.waitFor(() -> shown(list, tag) == 17);
            assertFalse(refresh.isRefreshing());

            String text = "hi Mona " + System.nanoTime();
            input.getEditText().setText(text);
            sendKey(input).performClick();
            AccountTests.waitFor(() -> monaGot.contains(text));
            AccountTests.waitFor(() -> AccountTests.rowTexts(list).contains(text));
            AccountTests.waitFor(() -> text.equals(newestBody(monaJid))
                    && MessageDao.queryMessages(thread.getId(), 0).get(0).getMessageState() == MessageState.SendSuccess.getState());
            assertEquals("", input.getEditText().getText().toString());
        } finally {
            mona.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    private static int stored(String jid, String tag) {
        ThreadModel thread = MessageDao.findThread(jid);
        int count = 0;
        for (int page = 0; thread != null && page < 3; page++) {
            for (com.belradex.dao.MessageModel m : MessageDao.queryMessages(thread.getId(), page)) {
                count += m.getBody() != null && m.getBody().startsWith(tag) ? 1 : 0;
            }
        }
        return count;
    }

    private static int shown(RecyclerView list, String tag) {
        int count = 0;
        for (String text : AccountTests.rowTexts(list)) {
            count += text.startsWith(tag) ? 1 : 0;
        }
        return count;
    }

    private static String newestBody(String jid) {
        ThreadModel thread = MessageDao.findThread(jid);
        List<com.belradex.dao.MessageModel> page = thread == null ? null : MessageDao.queryMessages(thread.getId(), 0);
        return page == null || page.isEmpty() ? null : page.get(0).getBody();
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
