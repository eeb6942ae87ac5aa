package com.melvabex.sandbox.s.proxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ixtatec.assistant.ActionMapper;
import com.ixtatec.assistant.Backend;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.c.proxy.ActivityProxy;
import com.melvabex.sandbox.service.SandboxEngine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game's pending intent (e.g. its notification) opens the game's activity in its stub while
 * the game runs; once the game has stopped, it opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingIntentActivityProxyTest {
    private static final String GAME = "com.example.pendinggame";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void aRunningGamesPendingIntentOpensItsActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApks.install(GAME, 1, "Pending Game");
        SandboxEngine engine = SandboxEngine.getInstance(app);
        int process = engine.prepareProcess(GAME);
        Intent game = new Intent().setComponent(new ComponentName(GAME, GAME + ".MainActivity"));
        Intent wrapped = ActionMapper.wrapIntent(DefaultUser.userId, ActionMapper.TYPE_ACTIVITY, game, null);

        assertTrue(Robolectric.buildActivity(PendingIntentActivityProxy.class, wrapped).create().get().isFinishing());
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityProxy.stubName(process), stub.getComponent().getClassName());
        assertEquals(GAME, stub.getStringExtra(SandboxEngine.EXTRA_PACKAGE));

        engine.forceStop(DefaultUser.userId, GAME);
        assertTrue(Robolectric.buildActivity(PendingIntentActivityProxy.class, wrapped).create().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
