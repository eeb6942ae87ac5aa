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
 * The chat service other modules use: after the app's login the chat session starts (job 1), a
 * message typed on another account arrives, is stored and counted unread (job 2), and a text sent
 * through the service reaches the other account and is acknowledged (job 3, job 11).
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
        AccountTests.signIn("bob", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());

        XMPPTCPConnection carol = ChatServers.peer(8);
        List<String> carolGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(carol).addIncomingListener((from, message, chat) -> carolGot.add(message.getBody()));
        try {
            String text = "你好 Bob " + System.nanoTime();
            Message hello = new Message();
            hello.setBody(text);
            ChatManager.getInstanceFor(carol).chatWith(JidCreate.entityBareFrom(ChatServers.jid(7))).send(hello);

            String carolJid = ChatServers.jid(8);
            AccountTests.waitFor(() -> MessageDao.findThread(carolJid) != null
                    && text.equals(MessageDao.findThread(carolJid).getMessageModel().getBody()));
            ThreadModel thread = MessageDao.findThread(carolJid);
            assertEquals(ThreadType.PRIVATE, thread.getThreadType());
            assertEquals("Carol", thread.getUser().getNickName());
            int unread = ChatModule.getInstance().queryUnreadMessageCount(carolJid);
            assertTrue(unread >= 1);
            assertEquals(unread, ChatModule.getInstance().getUnreadMessageCount());

            ChatModule.getInstance().sendTextMessage(carolJid, "hi Carol", ThreadType.PRIVATE);
            AccountTests.waitFor(() -> carolGot.contains("hi Carol"));
            AccountTests.waitFor(() -> {
                List<MessageModel> page = MessageDao.queryMessages(thread.getId(), 0);
                return page.get(0).getMessageState() == MessageState.SendSuccess.getState();
            });
            MessageModel sent = MessageDao.queryMessages(thread.getId(), 0).get(0);
            assertEquals("hi Carol", sent.getBody());
            assertEquals(MessageRole.Sender.getRole(), sent.getMessageRole());
            assertEquals(unread, ChatModule.getInstance().queryUnreadMessageCount(carolJid));
        } finally {
            carol.disconnect();
            ChatModule.getInstance().logout();
        }
    }
}
