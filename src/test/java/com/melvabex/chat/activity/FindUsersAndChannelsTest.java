package com.melvabex.chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belradex.dao.MessageDao;
import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.login.AccountTests;
import com.melvabex.service.chat.ChatDefine;
import com.melvabex.service.chat.ChatModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walt finds Xena from the private list's search, follows her and opens a chat with her;
 * then picks one of his channels (a game and a novel one) to share a post to.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FindUsersAndChannelsTest {

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void findFollowAndChatThenPickChannels() throws Throwable {
        Backend.resetSingletons();
        BackendServer server = Backend.start();
        AccountTests.signIn("walt", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatPrivateMessageActivity privates = Robolectric.buildActivity(ChatPrivateMessageActivity.class).setup().get();
            privates.findViewById(R.id.chat_private_search).performClick();
            Intent searchIntent = shadowOf(privates).getNextStartedActivity();
            SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, searchIntent).setup().get();
            ((EditText) search.findViewById(R.id.et_content)).setText("xen");
            search.findViewById(R.id.tv_search).performClick();
            RecyclerView results = search.findViewById(R.id.rv_search_result);
            AccountTests.waitFor(() -> AccountTests.rowTexts(results).contains("Xena"));
            assertEquals(1, results.getAdapter().getItemCount());
            View row = ChatPages.bind(results, 0).itemView;
            row.findViewById(R.id.tv_concern).performClick();
            AccountTests.waitFor(() -> "关注成功".equals(AccountTests.latestToast()));
            synchronized (server) {
                assertTrue(server.user(27).getAsJsonArray("follows").toString().matches(".*\\b28\\b.*"));
            }
            ChatPages.bind(results, 0).itemView.performClick();
            Intent chat = shadowOf(search).getNextStartedActivity();
            assertEquals(ChatCommonActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(ChatServers.jid(28), chat.getStringExtra(ChatDefine.PARAM_CHAT_PAGE_THREAD_ID));

            // channels to share a post to
            ChatModule.getInstance().updateGroupList();
            AccountTests.waitFor(() -> MessageDao.getGroup("r305") != null && MessageDao.getGroup("r306") != null
                    && MessageDao.findThread("r305") != null && MessageDao.findThread("r306") != null);
            ChatModule.getInstance().launcherChatChannelList(501);
            ChatChannelListActivity channels = Robolectric.buildActivity(ChatChannelListActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView list = channels.findViewById(R.id.rv_channel_list);
            List<String> rows = AccountTests.rowTexts(list);
            assertTrue(rows.toString(), rows.indexOf("游戏频道") < rows.indexOf("跑酷游戏频道")
                    && rows.indexOf("跑酷游戏频道") < rows.indexOf("小说频道") && rows.indexOf("小说频道") < rows.indexOf("夜读小说频道"));
            channels.findViewById(R.id.tv_share).performClick();
            assertEquals("没有选中房间,无法分享", AccountTests.latestToast());
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View item = ChatPages.bind(list, i).itemView;
                if (AccountTests.texts(item).contains("夜读小说频道")) {
                    item.performClick();
                }
            }
            channels.findViewById(R.id.tv_share).performClick();
            assertEquals("size = 1", AccountTests.latestToast());
        } finally {
            ChatModule.getInstance().logout();
        }
    }
}
