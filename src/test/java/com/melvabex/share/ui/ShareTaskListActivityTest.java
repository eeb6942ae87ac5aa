package com.melvabex.share.ui;

import android.content.Intent;
import android.view.View;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.share.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.thirdshare.ShareModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTaskListActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setErrorHandler(null);
    }

    @Test
    public void theShareTasksAreListedAndAShareThatDidNotHappenIsNotReported() throws Throwable {
        // an exception in the page's reply handler would crash the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        ShareModule.getInstance().startShareTaskList(3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareTaskListActivity activity = Robolectric.buildActivity(ShareTaskListActivity.class, intent).setup().visible().get();
        View screen = activity.getWindow().getDecorView();

        waitFor(() -> texts(screen).contains("分享游戏助手给微信好友"));
        List<String> shown = texts(screen);
        assertTrue(shown.contains("分享游戏助手到QQ"));
        assertEquals(2, shown.stream().filter("未分享"::equals).count());
        assertEquals(3, server.lastRequest("/forum/task/get_share_list").get("taskTypeId").getAsInt());
        assertTrue(crashes.toString(), crashes.isEmpty());

        android.widget.ListView list = activity.findViewById(R.id.list);
        server.forgetRequest("/forum/task/share");
        list.getChildAt(0).findViewById(R.id.txtId_share).performClick();
        assertEquals("您未安装微信，请选择其他方式分享", latestToast());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, server.lastRequest("/forum/task/share"));
        assertEquals(2, texts(screen).stream().filter("未分享"::equals).count());
    }

    @Test
    public void aFailedPullToRefreshStopsTheRefreshHeader() throws Throwable {
        ShareModule.getInstance().startShareTaskList(3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareTaskListActivity activity = Robolectric.buildActivity(ShareTaskListActivity.class, intent).setup().visible().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("分享游戏助手给微信好友"));
        android.view.ViewGroup refresh = activity.findViewById(R.id.xrefreshview);
        server.setReply("/forum/task/get_share_list", 1, "服务器繁忙");
        try {
            ShellTests.pullToRefresh(refresh);
            assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
            waitFor(() -> refresh.getChildAt(0).getVisibility() == View.GONE);
        } finally {
            server.clearReply("/forum/task/get_share_list");
        }
    }
}
