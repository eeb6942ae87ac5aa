package com.melvabex.sandbox;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixtatec.assistant.Backend;
import com.melvabex.sandbox.c.proxy.ActivityProxy;
import com.melvabex.sandbox.s.proxy.ContentProviderProxy;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.sandbox.IPackageInfo;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SandboxServiceTest {
    private static final String GAME = "com.example.sandboxgame";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void installListsAndUninstallsAGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = TestApks.game(folder.getRoot(), GAME, 7, "Sandbox Game");
        File copy = new File(app.getApplicationInfo().dataDir, "files/sandbox/app/" + GAME + "/base.apk");

        assertEquals(1, SandboxModule.getInstance().installPackage(GAME, apk.getAbsolutePath()));

        assertTrue(copy.isFile());
        assertTrue(SandboxModule.getInstance().getInstallPackageNames().contains(GAME));
        List<IPackageInfo> games = SandboxModule.getInstance().getLocalPackages();
        assertEquals(1, games.size());
        assertEquals("Sandbox Game", games.get(0).getName());
        assertEquals(7, games.get(0).getVerCode());

        SandboxModule.getInstance().uninstallPackage(GAME);

        assertFalse(SandboxModule.getInstance().isInstalled(GAME));
        assertTrue(SandboxModule.getInstance().getLocalPackages().isEmpty());
        assertFalse(copy.exists());
    }

    @Test
    public void aGameAsksForTheDataOfAnotherGameThatIsNotRunningAndGetsNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SandboxModule.getInstance().installPackage(GAME, TestApks.providerGame(folder.getRoot(), GAME, "com.example.saves").getAbsolutePath());
        Robolectric.setupContentProvider(ContentProviderProxy.class, "sandbox_proxy");

        Uri uri = ContentProviderProxy.buildProxyUri(DefaultUser.userId, "com.example.saves", Uri.parse("content://com.example.saves/slots"));
        assertNull(app.getContentResolver().query(uri, null, null, null, null));
    }

    @Test
    public void launchStartsTheGameInAGuestStub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = TestApks.game(folder.getRoot(), GAME, 1, "Sandbox Game");
        SandboxModule.getInstance().installPackage(GAME, apk.getAbsolutePath());

        SandboxModule.getInstance().launcher(GAME);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityProxy.stubName(0), started.getComponent().getClassName());
        Intent game = started.getParcelableExtra(SandboxEngine.EXTRA_TARGET_INTENT);
        assertEquals(GAME + ".MainActivity", game.getComponent().getClassName());
    }
}
