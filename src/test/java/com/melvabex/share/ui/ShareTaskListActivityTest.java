package com.melvabex.share.ui;

import android.content.Intent;
import android.view.View;

import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.thirdshare.ShareModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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

    @Test
    public void theShareTasksAreListedNotYetShared() throws Throwable {
        ShareModule.getInstance().startShareTaskList(3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareTaskListActivity activity = Robolectric.buildActivity(ShareTaskListActivity.class, intent).setup().visible().get();
        View screen = activity.getWindow().getDecorView();

        waitFor(() -> texts(screen).contains("分享游戏助手给微信好友"));
        List<String> shown = texts(screen);
        assertTrue(shown.contains("分享游戏助手到QQ"));
        assertEquals(2, shown.stream().filter("未分享"::equals).count());
        assertEquals(3, server.lastRequest("/forum/task/get_share_list").get("taskTypeId").getAsInt());
    }
}
