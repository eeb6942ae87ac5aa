package com.melvabex.game.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.game.GameDetailActivity;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.login.AccountTests;
import com.melvabex.service.game.GameModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A game's comments: opened from the detail page's score card, liked and unliked; a comment's
 * replies read and answered through /game/sub_comment.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCommentListActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
        GameTests.useSandbox();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /** Bob, signed in, taps a score label on the game's detail page. */
    private static GameCommentListActivity bobOpensTheCommentsFromTheScoreCard() throws Throwable {
        AccountTests.signIn("bob", "secret");
        GameModule.getInstance().gameDetail("101", "com.example.pixel");
        GameDetailActivity detail = GameTests.follow(GameDetailActivity.class);
        RecyclerView cards = detail.findViewById(R.id.rv_game_content);
        ShellTests.waitFor(() -> AccountTests.screenTexts(detail).contains("操作流畅(0)"));
        GameTests.rowWith(cards, "操作流畅(0)").performClick();
        return GameTests.follow(GameCommentListActivity.class);
    }

    @Test
    public void theScoreCardOpensTheCommentsWhichCanBeLikedAndUnliked() throws Throwable {
        GameCommentListActivity page = bobOpensTheCommentsFromTheScoreCard();
        RecyclerView comments = page.findViewById(R.id.rv_game_comment_layout);
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("很好玩的游戏"));
        View row = GameTests.rowWith(comments, "很好玩的游戏");
        assertEquals(timeText(1765000000L), ((TextView) row.findViewById(R.id.tv_topic_comment_postTime)).getText().toString());
        TextView likes = row.findViewById(R.id.tv_favourt_count);
        row.findViewById(R.id.iv_favourt).performClick();
        ShellTests.waitFor(() -> server.lastRequest("likeGameComment") != null && "3".equals(likes.getText().toString()));
        assertEquals(1, server.lastRequest("likeGameComment").get("targetId").getAsInt());
        row.findViewById(R.id.iv_favourt).performClick();
        ShellTests.waitFor(() -> server.lastRequest("unlikeGameComment") != null && "2".equals(likes.getText().toString()));
    }

    @Test
    public void aReplyIsPostedAndListedUnderTheComment() throws Throwable {
        AccountTests.signIn("bob", "secret");
        GameModule.getInstance().gameSubComment(1, 0);
        GameSubCommentListActivity page = GameTests.follow(GameSubCommentListActivity.class);
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("同意"));
        assertTrue(AccountTests.screenTexts(page).containsAll(java.util.Arrays.asList(timeText(1765000000L), timeText(1765000100L))));
        ViewGroup input = page.findViewById(R.id.input_menu);
        ((TextView) input.getChildAt(0)).setText("第二关也好玩");
        input.getChildAt(1).performClick();
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("第二关也好玩"));
        assertEquals("第二关也好玩", server.lastRequest("replyGameComment").get("content").getAsString());
        assertEquals("回复成功", AccountTests.latestToast());
        assertTrue(AccountTests.screenTexts(page).contains("同意"));
    }

    @Test
    public void aLoggedOutLikeOnAReplyAsksForLoginAndLeavesNoLoading() throws Throwable {
        GameModule.getInstance().gameSubComment(1, 0);
        GameSubCommentListActivity page = GameTests.follow(GameSubCommentListActivity.class);
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("同意"));
        RecyclerView replies = page.findViewById(R.id.rv_feed_comment_layout);
        GameTests.rowWith(replies, "同意").findViewById(R.id.iv_favourt).performClick();
        assertEquals("请进行登录", AccountTests.latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedRefreshStopsTheSpinner() throws Throwable {
        GameCommentListActivity page = bobOpensTheCommentsFromTheScoreCard();
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("很好玩的游戏"));

        server.forgetRequest("gameCommentList");
        server.setReply("gameCommentList", 1, "评论维护中");
        try {
            // what a pull on the list does
            SwipeRefreshLayout refresh = page.findViewById(R.id.sr_feed_comment_layout);
            refresh.setRefreshing(true);
            page.onRefresh();
            ShellTests.waitFor(() -> server.lastRequest("gameCommentList") != null);
            ShellTests.run(500);
            assertFalse(refresh.isRefreshing());
        } finally {
            server.clearReply("gameCommentList");
        }
    }

    /** A stored time (seconds) as the comment rows show it. */
    private static String timeText(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(seconds * 1000));
    }
}
