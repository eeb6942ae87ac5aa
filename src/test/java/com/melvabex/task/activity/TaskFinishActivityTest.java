package com.melvabex.task.activity;

import android.content.Intent;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.GGIntentService;
import com.melvabex.market.ui.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskFinishActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Test
    public void aFinishedTaskClaimedAtStartShowsItsReward() throws Exception {
        server.addUnreceivedTask("每日签到", 5);
        ShellTests.startApp();
        Intent query;
        do {
            query = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!GGIntentService.class.getName().equals(query.getComponent().getClassName()));
        Robolectric.buildIntentService(GGIntentService.class, query).create().handleIntent();

        Intent finish = ShellTests.nextStarted();
        assertEquals(TaskFinishActivity.class.getName(), finish.getComponent().getClassName());
        TaskFinishActivity screen = Robolectric.buildActivity(TaskFinishActivity.class, finish)
                .setup().windowFocusChanged(true).get();
        screen.findViewById(com.melvabex.task.R.id.tv_task_finish_sure).performClick();
        assertNotNull(Views.withText(screen.getWindow().getDecorView(), "+5"));
    }
}
