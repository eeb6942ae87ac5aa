package com.melvabex.chat.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belradex.im.defines.MessageType;
import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.PrivateTextMsg;
import com.melvabex.common.weigdt.chatview.ChatExtendMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walt sends Rosa a text locked behind a rocket; Rosa taps its lock, pays the rocket and
 * reads it (the backend takes her diamonds, the message stays unlocked). Rosa then sends Walt a
 * locked text of her own from the chat's private-message entry, with a gift picked from the list.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PrivateLockedMessageTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void unlockAndSendLockedText() throws Throwable {
        Backend.resetSingletons();
        Backend.awaitAppStart();
        BackendServer server = Backend.start();
        AccountTests.signIn("rosa", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        XMPPTCPConnection walt = ChatServers.peer(27);
        List<Message> waltGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(walt).addIncomingListener((from, message, chat) -> waltGot.add(message));
        try {
            ChatModule.getInstance().launcherChat(ChatServers.jid(27));
            ChatCommonActivity chat = ChatPages.openStarted(null);
            RecyclerView list = ChatPages.list(chat);
            int before = diamond(server, 23);

            String secret = "秘密 " + System.nanoTime();
            walt.sendStanza(ChatPages.message(ChatServers.jid(23), MessageType.PRIVATE_TEXT.getType(), "[私信]",
                    "IsPrivate", "true", "GiftId", "2", "GiftCount", "1", "Text", secret));
            AccountTests.waitFor(() -> ChatPages.last(list, PrivateTextMsg.class, m -> secret.equals(m.text)) >= 0);
            int row = ChatPages.last(list, PrivateTextMsg.class, m -> secret.equals(m.text));
            PrivateTextMsg locked = ChatPages.item(list, row);
            assertTrue(locked.isPrivate);
            ChatPages.bind(list, row).itemView.findViewById(R.id.iv_lock_icon).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(AccountTests.texts(dialog.getWindow().getDecorView()).contains("需要花费 1 个火箭 解锁"));
            dialog.findViewById(R.id.tv_sure).performClick();
            AccountTests.waitFor(() -> !locked.isPrivate);
            assertEquals(before - 100, diamond(server, 23));
            assertEquals(Boolean.FALSE, locked.messageModel.getExtensionElement("IsPrivate"));

            // Rosa's own locked text
            ChatExtendMenu extend = chat.findViewById(R.id.extend_menu);
            extend.findViewWithTag(9).performClick();
            SendPrivateMessageActivity page = Robolectric.buildActivity(SendPrivateMessageActivity.class,
                    shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            page.findViewById(R.id.tv_add).performClick();
            PopupWindow gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView giftList = gifts.getContentView().findViewById(R.id.recycle_view);
            ChatPages.bind(giftList, 0).itemView.performClick();
            String mine = "给 Walt 的秘密 " + System.nanoTime();
            ((EditText) page.findViewById(R.id.et_detail)).setText(mine);
            page.findViewById(R.id.tv_send).performClick();
            assertTrue(page.isFinishing());
            AccountTests.waitFor(() -> locked(waltGot, mine) != null);
            Message got = locked(waltGot, mine);
            assertEquals("true", ChatPages.ext(got, "IsPrivate"));
            assertEquals("1", ChatPages.ext(got, "GiftId"));
            AccountTests.waitFor(() -> ChatPages.last(list, PrivateTextMsg.class, m -> mine.equals(m.text)) >= 0);
        } finally {
            walt.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    private static Message locked(List<Message> got, String text) {
        for (Message m : got) {
            if (text.equals(ChatPages.ext(m, "Text"))) {
                return m;
            }
        }
        return null;
    }

    private static int diamond(BackendServer server, long uid) {
        synchronized (server) {
            return server.user(uid).get("diamond").getAsInt();
        }
    }
}
