package com.ixtatec.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.activity.GroupDynamicActivity;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.feed.OffsetChangeListener;
import com.melvabex.service.chat.ChatDefine;
import com.melvabex.service.feed.AdChangeObserver;
import com.melvabex.service.feed.FeedModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed lists other modules take from the feed provider: a room's posts and the followed users' timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupDynamicFragmentTest {

    /** Stands for a screen that holds the followed users' timeline (the app has none). */
    public static class Host extends BaseActivity {
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    private static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The followed users' timeline (tag 0) in its host; the ad pages it shows go to adPages. */
    private static View followTimeline(Fragment fragment, List<Integer> adPages) {
        FeedModule.getInstance().registerAdChangeObserver(new AdChangeObserver() {
            @Override
            public void onVisiableAd(int tagId) {
                adPages.add(tagId);
            }

            @Override
            public void onRefreshAd(int tagId) {
            }

            @Override
            public void onClick(float rawX, float rawY) {
            }
        });
        Bundle arguments = new Bundle();
        arguments.putInt("tagId", 0);
        fragment.setArguments(arguments);
        return host(fragment).getWindow().getDecorView();
    }

    /** A room's posts page, opened the way a channel opens it. */
    private static View openRoom(String roomId) {
        ARouter.getInstance().build(ChatDefine.CHAT_DYNAMIC_PAGE).withString("roomId", roomId).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GroupDynamicActivity.class, intent).setup().visible().get().getWindow().getDecorView();
    }

    @Test
    public void aRoomsPostsAreListedAndAPullShowsNewOnes() throws Throwable {
        signIn("dave", "dave123");
        View screen = openRoom("r101");
        waitFor(() -> texts(screen).contains("新版本攻略"));
        assertTrue(texts(screen).contains("求组队"));
        assertTrue(texts(screen).toString(), texts(screen).contains("Carol（像素冒险交流）")
                && texts(screen).contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1700000000000L))));

        Backend.await(FeedStateManager.getInstance().getStore().postDynamic("周末副本", new ArrayList<>(), "r101", new ArrayList<>(), "", 0));
        ShellTests.pullToRefresh(screen.findViewById(R.id.follow_srl));
        waitFor(() -> texts(screen).contains("周末副本"));
    }

    @Test
    public void aPullAfterARefusedPullStillLoads() throws Throwable {
        signIn("dave", "dave123");
        Backend.await(FeedStateManager.getInstance().getStore().postDynamic("拒绝前的帖", new ArrayList<>(), "r-refused", new ArrayList<>(), "", 0));
        View screen = openRoom("r-refused");
        waitFor(() -> texts(screen).contains("拒绝前的帖"));

        View refresh = screen.findViewById(R.id.follow_srl);
        ProgressRelativeLayout progress = screen.findViewById(R.id.follow_progress);
        try {
            Backend.start().setReply("roomDynamicList", 1, "服务器维护中");
            ShellTests.pullToRefresh(refresh);
            waitFor(progress::isError);
        } finally {
            Backend.start().clearReply("roomDynamicList");
        }
        Backend.await(FeedStateManager.getInstance().getStore().postDynamic("恢复后的帖", new ArrayList<>(), "r-refused", new ArrayList<>(), "", 0));
        ShellTests.pullToRefresh(refresh);
        waitFor(() -> texts(screen).contains("恢复后的帖"));
    }

    @Test
    public void aSwipeUpAtTheEndOfARoomsPostsLoadsTheNextPage() throws Throwable {
        signIn("otto", "secret");
        for (int n = 1; n <= 11; n++) {
            Backend.await(FeedStateManager.getInstance().getStore().postDynamic("翻页帖" + n, new ArrayList<>(), "r-paging", new ArrayList<>(), "", 0));
        }
        View screen = openRoom("r-paging");
        RecyclerView list = screen.findViewById(R.id.follow_lrv);
        waitFor(() -> texts(screen).contains("翻页帖11"));
        assertEquals(10, list.getAdapter().getItemCount());

        View refresh = screen.findViewById(R.id.follow_srl);
        list.scrollBy(0, 100000);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100000);
        assertTrue(texts(list).contains("翻页帖1"));
    }

    @Test
    public void theFollowedUsersTimelineShowsTheirPosts() throws Throwable {
        signIn("erin", "erin123");
        Backend.await(ApiHolder.getInstance().getApi().subscribeForum(8, 1));
        List<Integer> adPages = new ArrayList<>();
        Fragment fragment = FeedModule.getInstance().getFollowFragment();
        View screen = followTimeline(fragment, adPages);

        waitFor(() -> texts(screen).stream().anyMatch(t -> t.contains("新版本攻略")));
        assertTrue(texts(screen).stream().noneMatch(t -> t.contains("求组队")));
        assertEquals(1, adPages.size());
        assertEquals(2, FeedModule.getInstance().getTabThemeType());
        assertSame(fragment, FeedModule.getInstance().getFeedService().getDynamicClickListener());
        assertTrue(ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.startsWith("event Action_Page_Start") && l.msg.contains("FollowFragment")));
    }

    @Test
    public void theHeadersScrollReachesTheFeedsOffsetListeners() {
        List<String> offsets = new ArrayList<>();
        OffsetChangeListener listener = (verticalOffset, totalRange) -> offsets.add(verticalOffset + "/" + totalRange);
        FeedStateManager.getInstance().getHolder().addListener(listener);
        try {
            FeedModule.getInstance().onOffsetChanged(-40, 200);
        } finally {
            FeedStateManager.getInstance().getHolder().removeListener(listener);
        }
        FeedModule.getInstance().onOffsetChanged(-80, 200);
        assertEquals(Collections.singletonList("-40/200"), offsets);
    }

    @Test
    public void aUserWhoFollowsNoOneSeesTheEmptyTimelineView() throws Throwable {
        signIn("otto", "secret");
        BackendServer server = Backend.start();
        server.forgetRequest("followingsDynamic");
        View screen = followTimeline(FeedModule.getInstance().getFollowFragment(), new ArrayList<>());

        ProgressRelativeLayout progress = screen.findViewById(R.id.follow_progress);
        // an earlier user's timeline, cached on this device, may show until otto's own answer comes
        waitFor(() -> server.lastRequest("followingsDynamic") != null && progress.isContent()
                && screen.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);
    }
}
