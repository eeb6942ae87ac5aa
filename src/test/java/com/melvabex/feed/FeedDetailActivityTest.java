package com.melvabex.feed;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.CommentAdapter;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.support.gallery.activity.showPicture.GalleryShowPictureActivity;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.feed.bean.CommentInfo;
import com.melvabex.feed.widgets.FeedIMELayout;
import com.melvabex.login.account.activity.BindTelActivity;
import com.melvabex.login.account.activity.LoginAndRegisterActivity;
import com.melvabex.report.ReportActivity;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.share.ui.ShareEventActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.rowTexts;
import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedDetailActivityTest {
    private BackendServer server;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    private FeedDetailActivity open(int dynamicId) {
        FeedModule.getInstance().feedDetail(dynamicId, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().visible().get();
    }

    @Test
    public void openingAPostShowsItsCardsAndComments() throws Throwable {
        FeedDetailActivity activity = open(1);
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("感谢分享"));
        assertEquals(true, texts(screen).stream().anyMatch(t -> t.contains("新版本攻略") && t.contains("#像素冒险交流#")));
        assertEquals(true, texts(screen).contains("第一关先拿钥匙"));

        activity.findViewById(R.id.iv_feed_picture).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalleryShowPictureActivity gallery = Robolectric.buildActivity(GalleryShowPictureActivity.class, viewer).setup().visible().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.gallery_view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, gallery.getCurrentPosition());
        assertTrue(viewer.getStringArrayListExtra(GalleryShowPictureActivity.EXTRA_URLS).get(0).endsWith("/files/seed/level1.png"));
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void aPostOpenedAtItsCommentsShowsTheFirstComment() throws Throwable {
        // on a short screen the post alone fills the list, so only a scroll shows a comment
        FeedDetailActivity.launch(RuntimeEnvironment.getApplication(), 1, null, true, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_comment_content);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("感谢分享"));
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aCommentMovedInTheListMovesItsRowBelowTheHeader() throws Throwable {
        CommentAdapter comments = new CommentAdapter(open(1));
        HeaderViewAdapter rows = new HeaderViewAdapter(comments);
        rows.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        comments.setComments(Arrays.asList(new CommentInfo(), new CommentInfo(), new CommentInfo()));
        List<String> moves = new ArrayList<>();
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                moves.add(from + ">" + to + "x" + count);
            }
        });
        comments.notifyItemMoved(0, 2);
        assertEquals(Collections.singletonList("1>3x1"), moves);
    }

    @Test
    public void likeAndCollectChangeThePost() throws Throwable {
        signIn("dave", "dave123");
        FeedDetailActivity activity = open(2);
        TextView likes = activity.findViewById(R.id.tv_like_count);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("晚上八点一起刷副本"));

        activity.findViewById(R.id.rl_zan_layout).performClick();
        waitFor(() -> "1".equals(likes.getText().toString()));

        server.forgetRequest("doCollect");
        activity.findViewById(R.id.iv_feed_collect).performClick();
        waitFor(() -> server.lastRequest("doCollect") != null);
        assertEquals("2", server.lastRequest("doCollect").get("operateId").getAsString());
        waitFor(() -> {
            try {
                return Backend.await(FeedStateManager.getInstance().getStore().getDynamicDetail(2)).getData().dynamic.isCollected();
            } catch (Throwable e) {
                return false;
            }
        });
    }

    @Test
    public void aCommentIsCheckedPostedLikedAndListedNewestFirst() throws Throwable {
        FeedDetailActivity activity = open(1);
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("感谢分享"));
        FeedIMELayout box = commentBox(activity);
        box.mEtNoteContent.setText("钥匙在箱子里");
        box.findViewById(R.id.iv_send).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        signIn("erin", "erin123");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        box = commentBox(activity);
        assertEquals("钥匙在箱子里", box.mEtNoteContent.getText().toString());
        box.findViewById(R.id.iv_send).performClick();
        assertEquals("请先绑定手机号", latestToast());
        assertEquals(BindTelActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        signIn("dave", "dave123");
        box.mEtNoteContent.setText("好");
        box.findViewById(R.id.iv_send).performClick();
        assertEquals("再赐几个字吧", latestToast());
        box.mEtNoteContent.setText("钥匙在箱子里");
        box.findViewById(R.id.iv_send).performClick();
        waitFor(() -> texts(screen).contains("钥匙在箱子里"));
        assertEquals("评论成功", latestToast());
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        View row = rowWith(screen, "感谢分享");
        TextView likes = row.findViewById(R.id.tv_favourt_count);
        row.findViewById(R.id.iv_favourt).performClick();
        waitFor(() -> "1".equals(likes.getText().toString()));
        row.findViewById(R.id.iv_favourt).performClick();
        waitFor(() -> "0".equals(likes.getText().toString()));

        activity.findViewById(R.id.feed_more_comments_root).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        MoreCommentsActivity all = Robolectric.buildActivity(MoreCommentsActivity.class, more).setup().visible().get();
        android.support.v7.widget.RecyclerView list = all.findViewById(R.id.more_comments_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = rowTexts(list);
        assertTrue(shown.indexOf("钥匙在箱子里") < shown.indexOf("感谢分享"));
    }

    @Test
    public void followTheAuthorThenShareReportAndDeleteFromTheMenu() throws Throwable {
        signIn("bob", "secret");
        FeedDetailActivity activity = open(1);
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("感谢分享"));
        activity.findViewById(R.id.tv_concern).performClick();
        waitFor(() -> "关注成功".equals(latestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_concern).getVisibility());
        assertTrue(server.user(7).getAsJsonArray("follows").contains(new com.google.gson.JsonPrimitive(8)));
        activity.findViewById(R.id.tv_feed_chat).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.melvabex.chat.activity.ChatCommonActivity", chat.getComponent().getClassName());
        assertEquals("8@chat.ixtatec.local", chat.getStringExtra("tag_threadId"));

        activity.findViewById(R.id.iv_feed_share_and_report).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_hot).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_delete).getVisibility());
        activity.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareEventActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("dynamic_id", 0));
        activity.findViewById(R.id.iv_feed_share_and_report).performClick();
        activity.findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("primaryKey"));
        assertEquals(2, report.getIntExtra("type", 0));

        Backend.await(FeedStateManager.getInstance().getStore().postDynamic("旧帖", new java.util.ArrayList<>(), "r102", new java.util.ArrayList<>(), "", 0));
        int mine = Integer.parseInt(Backend.await(FeedStateManager.getInstance().getStore().getUserDynamicList(7, 1)).getData().getDynamics().get(0).dynamic_id);
        FeedDetailActivity own = open(mine);
        waitFor(() -> texts(own.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("旧帖")));
        own.findViewById(R.id.iv_feed_share_and_report).performClick();
        own.findViewById(R.id.tv_delete).performClick();
        waitFor(own::isFinishing);
        assertEquals("删除成功", latestToast());
        assertTrue(Backend.await(FeedStateManager.getInstance().getStore().getUserDynamicList(7, 1)).getData().getDynamics().isEmpty());
        FeedDetailActivity deleted = open(mine);
        waitFor(deleted::isFinishing);
        assertEquals("该动态已被删除", latestToast());
    }

    @Test
    public void aFollowTheServerRefusesKeepsTheFollowButton() throws Throwable {
        signIn("kate", "secret");
        FeedDetailActivity activity = open(1);
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("感谢分享"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_concern).getVisibility());
        server.setReply("forumForumAppSubscribe", 1, "关注过于频繁");
        try {
            activity.findViewById(R.id.tv_concern).performClick();
            waitFor(() -> "关注失败".equals(latestToast()));
        } finally {
            server.clearReply("forumForumAppSubscribe");
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_concern).getVisibility());
    }

    @Test
    public void aLikeTheServerRefusesLeavesTheCount() throws Throwable {
        signIn("dave", "dave123");
        FeedDetailActivity activity = open(2);
        TextView likes = activity.findViewById(R.id.tv_like_count);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("晚上八点一起刷副本"));
        String before = likes.getText().toString();
        server.setReply("likeDynamicComment", 1, "点赞失败");
        server.setReply("unlikeDynamicComment", 1, "点赞失败");
        try {
            activity.findViewById(R.id.rl_zan_layout).performClick();
            waitFor(() -> "点赞失败".equals(latestToast()));
        } finally {
            server.clearReply("likeDynamicComment");
            server.clearReply("unlikeDynamicComment");
        }
        assertEquals(before, likes.getText().toString());
    }

    @Test
    public void aGiftToThePostIsPaidAndShownInItsGiftList() throws Throwable {
        signIn("bob", "secret");
        waitFor(() -> !AppPreferences.getGiftList().isEmpty());
        FeedDetailActivity activity = open(1);
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("感谢分享"));
        activity.findViewById(R.id.iv_feed_gift).performClick();
        waitFor(() -> texts(screen).contains("鲜花"));
        clickable(screen, "鲜花").performClick();
        server.forgetRequest("giftReward");
        activity.findViewById(R.id.tv_donate_gift).performClick();
        waitFor(() -> AccountModule.getInstance().getScore() == server.user(7).get("score").getAsInt() && server.lastRequest("giftReward") != null);
        assertEquals(1, server.lastRequest("giftReward").get("dynamicId").getAsInt());

        FeedDetailActivity again = open(1);
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("感谢分享"));
        clickable(again.getWindow().getDecorView(), "浏览").performClick();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedGiftListDetailActivity gifts = Robolectric.buildActivity(FeedGiftListDetailActivity.class, list).setup().visible().get();
        waitFor(() -> texts(gifts.getWindow().getDecorView()).contains("鲜花"));
        assertTrue(texts(gifts.getWindow().getDecorView()).contains("1"));
    }

    @Test
    public void aVideoCardIsHandedToThePlayer() throws Throwable {
        signIn("dave", "dave123");
        String clip = server.getBaseUrl() + "/files/clip.mp4";
        java.util.Map<String, Object> video = new java.util.HashMap<>();
        video.put("videoPic", server.getBaseUrl() + "/files/clip.png");
        video.put("videoUrl", clip);
        java.util.List<com.melvabex.common.card.m.Card> cards = new java.util.ArrayList<>();
        cards.add(com.melvabex.feed.bean.FeedVideoCard.create(video));
        Backend.await(FeedStateManager.getInstance().getStore().postDynamic("通关录像", cards, "r102", new java.util.ArrayList<>(), "", 0));
        int id = Integer.parseInt(Backend.await(FeedStateManager.getInstance().getStore().getUserDynamicList(9, 1)).getData().getDynamics().get(0).dynamic_id);

        FeedDetailActivity activity = open(id);
        waitFor(() -> activity.findViewById(R.id.follow_video_root) != null);
        activity.findViewById(R.id.follow_video_root).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(clip, player.getDataString());
    }

    private static View clickable(View screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static FeedIMELayout commentBox(FeedDetailActivity activity) {
        activity.findViewById(R.id.tv_topic_input).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.popup_topic_fime);
    }

    private static View rowWith(View screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(R.id.iv_favourt) == null) {
            row = (View) row.getParent();
        }
        return row;
    }
}
