package com.melvabex.chat.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.ixtatec.assistant.Backend;
import com.melvabex.chat.ChatPages;
import com.melvabex.chat.ChatServers;
import com.melvabex.chat.R;
import com.melvabex.common.weigdt.chatview.ChatExtendMenu;
import com.melvabex.login.AccountTests;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game of Walt's channel r305 is on his phone and in the app's sandbox; the channel
 * lets him talk (no "game not installed" mute) and its game entry starts the sandboxed game.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GameFromChannelTest {
    private static final String GAME = "com.example.run";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void servers() throws Exception {
        ChatServers.start();
    }

    @Test
    public void gameEntryLaunchesTheChannelGame() throws Throwable {
        Backend.resetSingletons();
        // the sandbox tests' APK builder (aapt)
        Method game = Class.forName("com.melvabex.sandbox.TestApks").getDeclaredMethod("game", File.class, String.class, int.class, String.class);
        game.setAccessible(true);
        File apk = (File) game.invoke(null, folder.getRoot(), GAME, 1, "跑酷");
        PackageInfo phone = new PackageInfo();
        phone.packageName = GAME;
        phone.applicationInfo = new ApplicationInfo();
        phone.applicationInfo.packageName = GAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(phone);
        assertEquals(1, SandboxModule.getInstance().installPackage(GAME, apk.getAbsolutePath()));

        AccountTests.signIn("walt", "secret");
        AccountTests.waitFor(() -> ChatModule.getInstance().isXmppConnected());
        try {
            ChatModule.getInstance().launcherGroupChat("r305");
            ChatCommonActivity channel = ChatPages.openStarted(null);
            AccountTests.waitFor(() -> "跑酷".contentEquals(((android.widget.TextView) channel.findViewById(R.id.tv_title)).getText()));
            assertEquals(View.GONE, channel.findViewById(R.id.tv_forbid_talk).getVisibility());
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            ((ChatExtendMenu) channel.findViewById(R.id.extend_menu)).findViewWithTag(8).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent target = started.getParcelableExtra(SandboxEngine.EXTRA_TARGET_INTENT);
            assertEquals(GAME + ".MainActivity", target.getComponent().getClassName());
        } finally {
            ChatModule.getInstance().logout();
        }
    }
}
