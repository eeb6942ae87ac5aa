package com.melvabex.sandbox.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixtatec.assistant.Backend;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.SandboxManager;
import com.melvabex.sandbox.TestApks;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the engine's activity manager keeps per sandbox user for the guests.
 */
@RunWith(RobolectricTestRunner.class)
public class AltActivityServiceTest {
    private static final String GAME = "com.example.amgame";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void aGuestNotificationIsPostedAndKeptForItsUserUnlessTheGameIsMuted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApks.install(GAME, 1, "AM Game");
        AltActivityManager am = SandboxEngine.getInstance(app).getActivityService();
        int user = DefaultUser.userId;
        Notification notification = new Notification();

        AltNotificationRecord record = am.enqueueNotification(user, GAME, 5, "news", notification, null, null);
        assertSame(notification, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(user + "|" + GAME + "|news", 5));
        assertSame(record, am.getNotificationRecord(user, "news", 5, GAME));
        assertNull(am.getNotificationRecord(user + 1, "news", 5, GAME));

        SandboxManager.enableNotification(app, user, GAME, false);
        assertNull(am.enqueueNotification(user, GAME, 6, "news", notification, null, null));
        assertNull(am.getNotificationRecord(user, "news", 6, GAME));
    }

    @Test
    public void aCrashReportedByTheGuestStopsTheGameAndDropsItsTasksAndServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApks.install(GAME, 1, "AM Game");
        SandboxModule.getInstance().launcher(GAME);
        SandboxEngine engine = SandboxEngine.getInstance(app);
        AltActivityManager am = engine.getActivityService();
        int user = DefaultUser.userId;
        IBinder client = new Binder();
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        am.addActivityRecord(user, client, new Binder(), main, 0, 0, null, null, 3, new Intent(), -1, 0, 0);
        am.addActivityRecord(user, client, new Binder(), new ComponentName(GAME, GAME + ".Play"), 0, 0, null, GAME, 3, null, -1, 0, 0);
        am.startComponent(user, client, new ComponentName(GAME, GAME + ".Sync"));
        am.bindServiceConnection(user, client, new Binder(), 0, new ComponentName(GAME, GAME + ".Sync"));
        assertEquals(2, am.getRunningTasks(user, 5).getList().get(0).numActivities);
        assertEquals(main, am.getRecentTasks(user, user, 0).getList().get(0).baseActivity);
        assertTrue(am.getRunningTasks(user + 1, 5).getList().isEmpty());
        assertEquals(1, am.getRunningServices(user, 5).getList().get(0).clientCount);
        assertTrue(engine.isAppRunning(GAME));

        am.setPackageState(user, GAME, "java.lang.IllegalStateException", 0);

        assertFalse(engine.isAppRunning(GAME));
        assertTrue(am.getRunningTasks(user, 5).getList().isEmpty());
        assertTrue(am.getRunningServices(user, 5).getList().isEmpty());
    }
}
