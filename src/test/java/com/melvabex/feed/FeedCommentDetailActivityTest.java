package com.melvabex.feed;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.service.feed.FeedModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedCommentDetailActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void aReplyIsListedUnderItsComment() throws Throwable {
        signIn("dave", "dave123");
        FeedModule.getInstance().feedCommentDetail(1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedCommentDetailActivity activity = Robolectric.buildActivity(FeedCommentDetailActivity.class, intent).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("感谢分享"));

        ChatInputMenu input = activity.findViewById(R.id.input_menu);
        ((EditText) input.getChildAt(0)).setText("一起加油");
        input.getChildAt(1).performClick();

        waitFor(() -> texts(screen).contains("一起加油"));
        assertEquals(1, server.lastRequest("postDynamicComment").get("replyId").getAsInt());
    }

    @Test
    public void aRefreshAnsweredWithoutCommentsStopsSpinning() throws Throwable {
        FeedModule.getInstance().feedCommentDetail(1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedCommentDetailActivity activity = Robolectric.buildActivity(FeedCommentDetailActivity.class, intent).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("感谢分享"));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_feed_comment_layout);
        server.setReply("postCommentList", 0, "");
        try {
            server.forgetRequest("postCommentList");
            refresh.setRefreshing(true);
            activity.onRefresh();
            waitFor(() -> server.lastRequest("postCommentList") != null && !refresh.isRefreshing());
        } finally {
            server.clearReply("postCommentList");
        }
    }
}
