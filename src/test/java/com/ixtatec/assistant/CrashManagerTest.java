package com.ixtatec.assistant;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * A game's crash reaches the engine's crash manager through the engine's activity manager, and
 * is written on the crash manager's crash thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {
    private static final String GAME = "com.example.crashgame";

    @Test
    public void aGameCrashIsHandledOnTheCrashThreadButWithoutLogcatNoLogIsKept() throws Exception {
        Field instance = CrashManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        // Starting the engine starts its crash manager.
        TestApks.install(GAME, 1, "Crash Game");
        SandboxModule.getInstance().launcher(GAME);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        StringWriter stack = new StringWriter();
        new IllegalStateException("the game failed").printStackTrace(new PrintWriter(stack));
        // The game's uncaught-exception handler hands its stack to the engine's activity manager.
        SandboxEngine.getInstance(app).getActivityService().setPackageState(DefaultUser.userId, GAME, stack.toString(), 0);
        CrashManager crashes = CrashManager.getInstance(app);
        Field thread = CrashManager.class.getDeclaredField("crashThread");
        thread.setAccessible(true);
        CountDownLatch handled = new CountDownLatch(1);
        new Handler(((HandlerThread) thread.get(crashes)).getLooper()).post(handled::countDown);
        assertTrue(handled.await(10, TimeUnit.SECONDS));

        // The log starts as logcat's dump of the main buffer, which can't be run here: the save
        // fails (-3) after making the game's log folder, and its temp file is removed.
        File gameLogs = CrashManager.getLogFile(app, GAME);
        assertTrue(gameLogs.isDirectory());
        assertArrayEquals(new String[0], gameLogs.list());
        assertArrayEquals(new String[]{GAME}, gameLogs.getParentFile().list());
    }
}
