package com.melvabex.sandbox.common;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixtatec.assistant.Backend;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.service.SandboxEngine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game's first launch goes through the loading screen, which starts it in its stub; later
 * launches start it straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String GAME = "com.example.launchgame";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void firstLaunchShowsTheLoadingScreen() throws Exception {
        TestApks.install(GAME, 1, "Launch Game");
        Application app = RuntimeEnvironment.getApplication();

        LauncherActivity.launchPackage(app, DefaultUser.userId, GAME, "Launch Game");
        Intent loading = nextStarted(app);
        assertEquals(LauncherActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(GAME, loading.getStringExtra("com.melvabex.sandbox.package"));

        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, loading).setup().get();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent game = nextStarted(app);
        assertEquals(GAME, game.getStringExtra(SandboxEngine.EXTRA_PACKAGE));

        LauncherActivity.launchPackage(app, DefaultUser.userId, GAME, "Launch Game");
        assertEquals(GAME, nextStarted(app).getStringExtra(SandboxEngine.EXTRA_PACKAGE));
    }

    @Test
    public void leavingTheLoadingScreenAtOnceLaunchesNothing() throws Exception {
        String game = "com.example.leavegame";
        TestApks.install(game, 1, "Leave Game");
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity.launchPackage(app, DefaultUser.userId, game, "Leave Game");

        Robolectric.buildActivity(LauncherActivity.class, nextStarted(app)).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
