package com.melvabex.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.belradex.im.defines.MessageState;
import com.belradex.im.defines.MessageType;
import com.belradex.im.manager.XmppManager;
import com.ixtatec.assistant.Backend;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.PictureMsg;
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.common.weigdt.chatview.ChatExtendMenu;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatModule;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paul opens his chat with Quin (who follow each other) from the private conversation
 * list, sends a picture picked in the gallery (uploaded through the chat server's HTTP upload, the
 * link goes in the message), then sends a text while the connection is down, which shows as
 * failed and is sent again from its failure mark once the chat is back.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PrivateChatMediaTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void sendPictureAndResendFailedText() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("paul", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        XMPPTCPConnection quin = ChatServers.peer(22);
        List<Message> quinGot = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(quin).addIncomingListener((from, message, chat) -> quinGot.add(message));
        try {
            ChatManager.getInstanceFor(quin).chatWith(JidCreate.entityBareFrom(ChatServers.jid(21))).send("Paul, 发张图看看");
            ChatPrivateMessageActivity privates = Robolectric.buildActivity(ChatPrivateMessageActivity.class).setup().get();
            ExpandableListView groups = privates.findViewById(R.id.expandableListView);
            AccountTests.waitFor(() -> AccountTests.screenTexts(privates).contains("Quin"));
            View quinRow = childWithText(groups, "Quin");
            quinRow.performClick();
            Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(chatIntent.getBooleanExtra("tag_mutualfocused", false));
            ChatCommonActivity chat = ChatPages.openStarted(chatIntent);
            RecyclerView list = ChatPages.list(chat);

            // a picture from the gallery
            ChatExtendMenu extend = chat.findViewById(R.id.extend_menu);
            extend.findViewWithTag(4).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            AccountTests.waitFor(() -> ChatPages.last(list, PictureMsg.class, m -> true) >= 0);
            AccountTests.waitFor(() -> imageUrl(quinGot) != null);
            try (InputStream in = new URL(imageUrl(quinGot)).openStream()) {
                assertTrue(in.read(new byte[64]) > 0);
            }

            // the connection drops: the text fails, then goes out again from its failure mark
            XmppManager.getInstance().getConnection().disconnect();
            String text = "断线后再发 " + System.nanoTime();
            ChatInputMenu input = chat.findViewById(R.id.input_menu);
            ChatPages.send(input, text);
            AccountTests.waitFor(() -> ChatPages.last(list, TextMsg.class, m -> text.equals(m.text)
                    && m.messageModel.getMessageState() == MessageState.SendFail.getState()) >= 0);
            AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
            int failed = ChatPages.last(list, TextMsg.class, m -> text.equals(m.text));
            View mark = ChatPages.bind(list, failed).itemView.findViewById(R.id.send_failed);
            assertEquals(View.VISIBLE, mark.getVisibility());
            mark.performClick();
            AccountTests.waitFor(() -> bodies(quinGot).contains(text));
            AccountTests.waitFor(() -> ChatPages.<TextMsg>item(list, failed).messageModel.getMessageState() == MessageState.SendSuccess.getState());
        } finally {
            quin.disconnect();
            ChatModule.getInstance().logout();
        }
    }

    private static String imageUrl(List<Message> got) {
        for (Message m : got) {
            if (String.valueOf(MessageType.IMAGE.getType()).equals(ChatPages.ext(m, "MessageType")) && ChatPages.ext(m, "ImageUrl") != null) {
                return ChatPages.ext(m, "ImageUrl");
            }
        }
        return null;
    }

    private static List<String> bodies(List<Message> got) {
        List<String> out = new java.util.ArrayList<>();
        for (Message m : got) {
            out.add(m.getBody());
        }
        return out;
    }

    static View childWithText(ExpandableListView groups, String text) {
        android.widget.ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View child = adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, groups);
                if (AccountTests.texts(child).contains(text)) {
                    return child;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }
}
