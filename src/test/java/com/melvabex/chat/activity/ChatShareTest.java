package com.melvabex.chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belradex.im.defines.MessageType;
import com.ixtatec.assistant.Backend;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.InviteMsg;
import com.melvabex.chat.bean.ShareMsg;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatDefine;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.share.ui.GGShareActivity;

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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sam writes to the customer service through the help chat other modules open,
 * shares a page to his open chat with Rosa from the share page; Rosa's shared page opens from
 * its card, and her invitation opens the channel it invites to.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatShareTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void helpChatShareAndOpenSharedContent() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("sam", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        XMPPTCPConnection service = ChatServers.peer("service", "service");
        XMPPTCPConnection rosa = ChatServers.peer(23);
        List<Message> serviceGot = new CopyOnWriteArrayList<>();
        List<Message> rosaGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(service).addIncomingListener((from, message, chat) -> serviceGot.add(message));
        ChatManager.getInstanceFor(rosa).addIncomingListener((from, message, chat) -> rosaGot.add(message));
        try {
            // the help chat
            ChatModule.getInstance().launchHelpChat();
            ChatCommonActivity help = ChatPages.openStarted(null);
            String question = "礼包领不到 " + System.nanoTime();
            ChatPages.send(help.findViewById(R.id.input_menu), question);
            AccountTests.waitFor(() -> has(serviceGot, question));
            help.finish();

            // a page shared to the open chat
            ChatModule.getInstance().launcherChat(ChatServers.jid(23));
            ChatCommonActivity chat = ChatPages.openStarted(null);
            RecyclerView list = ChatPages.list(chat);
            GGShareActivity.start(chat, "新版攻略", "像素冒险攻略", "https://example.com/guide", "", 7, 118, "https://example.com/guide");
            GGShareActivity share = Robolectric.buildActivity(GGShareActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            ((EditText) share.findViewById(R.id.et_share_comment)).setText("值得一看");
            share.findViewById(R.id.tv_ok).performClick();
            AccountTests.waitFor(() -> share.isFinishing());
            assertEquals("分享成功", AccountTests.latestToast());
            AccountTests.waitFor(() -> rosaGot.stream().anyMatch(m -> "https://example.com/guide".equals(ChatPages.ext(m, "Url"))
                    && String.valueOf(MessageType.SHARE.getType()).equals(ChatPages.ext(m, "MessageType"))));

            // Rosa's shared page opens from its card
            String page = "https://example.com/news/" + System.nanoTime();
            rosa.sendStanza(ChatPages.message(ChatServers.jid(24), MessageType.SHARE.getType(), "[分享]",
                    "title", "活动", "Desc", "新活动", "ActionType", "118", "Url", page));
            AccountTests.waitFor(() -> ChatPages.last(list, ShareMsg.class, m -> "活动".equals(m.title)) >= 0);
            ChatPages.bind(list, ChatPages.last(list, ShareMsg.class, m -> "活动".equals(m.title))).itemView.findViewById(R.id.rl_share_layout).performClick();
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(page, view.getDataString());

            // her invitation opens the channel
            rosa.sendStanza(ChatPages.message(ChatServers.jid(24), MessageType.INVITE.getType(), "[邀请]",
                    "FromName", "Rosa", "RoomId", "r303", "RoomName", "礼物测试频道", "RoomDesc", "来玩", "RoomIcon", ""));
            AccountTests.waitFor(() -> ChatPages.last(list, InviteMsg.class, m -> "r303".equals(m.roomId)) >= 0);
            ChatPages.bind(list, ChatPages.last(list, InviteMsg.class, m -> "r303".equals(m.roomId))).itemView.findViewById(R.id.rl_invite_layout).performClick();
            Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ChatCommonActivity.class.getName(), room.getComponent().getClassName());
            assertEquals("r303", room.getStringExtra(ChatDefine.PARAM_CHAT_PAGE_THREAD_ID));
            assertEquals(ChatDefine.PrivateGroup, room.getIntExtra(ChatDefine.PARAM_CHAT_PAGE_CHAT_TYPE, 0));
        } finally {
            service.disconnect();
            rosa.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    private static boolean has(List<Message> got, String body) {
        return got.stream().anyMatch(m -> body.equals(m.getBody()));
    }
}
