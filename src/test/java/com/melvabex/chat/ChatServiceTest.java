package com.melvabex.chat;

import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.ThreadType;
import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageState;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chat service other modules use: after the app's login the chat session starts, a
 * message typed on another account arrives, is stored and counted unread, and a text sent
 * through the service reaches the other account and is acknowledged. Hank and
 * Kate are this test's own accounts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatServiceTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void loginStartsChatAndMessagesGoBothWays() throws Throwable {
        com.ixtatec.assistant.Backend.resetSingletons();
        AccountTests.signIn("hank", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());

        XMPPTCPConnection kate = ChatServers.peer(15);
        List<String> kateGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(kate).addIncomingListener((from, message, chat) -> kateGot.add(message.getBody()));
        try {
            String text = "你好 Hank " + System.nanoTime();
            Message hello = new Message();
            hello.setBody(text);
            ChatManager.getInstanceFor(kate).chatWith(JidCreate.entityBareFrom(ChatServers.jid(14))).send(hello);

            String kateJid = ChatServers.jid(15);
            AccountTests.waitFor(() -> MessageDao.findThread(kateJid) != null && MessageDao.findThread(kateJid).getMessageModel() != null
                    && text.equals(MessageDao.findThread(kateJid).getMessageModel().getBody()));
            ThreadModel thread = MessageDao.findThread(kateJid);
            assertEquals(ThreadType.PRIVATE, thread.getThreadType());
            assertEquals("Kate", thread.getUser().getNickName());
            int unread = ChatModule.getInstance().queryUnreadMessageCount(kateJid);
            assertTrue(unread >= 1);
            assertEquals(unread, ChatModule.getInstance().getUnreadMessageCount());

            ChatModule.getInstance().sendTextMessage(kateJid, "hi Kate", ThreadType.PRIVATE);
            AccountTests.waitFor(() -> kateGot.contains("hi Kate"));
            AccountTests.waitFor(() -> {
                List<MessageModel> page = MessageDao.queryMessages(thread.getId(), 0);
                return page.get(0).getMessageState() == MessageState.SendSuccess.getState();
            });
            MessageModel sent = MessageDao.queryMessages(thread.getId(), 0).get(0);
            assertEquals("hi Kate", sent.getBody());
            assertEquals(MessageRole.Sender.getRole(), sent.getMessageRole());
            assertEquals(unread, ChatModule.getInstance().queryUnreadMessageCount(kateJid));
        } finally {
            kate.disconnect();
            ChatModule.getInstance().logout();
        }
    }
}
