package com.melvabex.sandbox.hook2;

import android.content.pm.PackageStats;
import android.os.Bundle;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.SandboxConfig;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.hook.SandboxPaths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sandbox's helper provider answers the app's calls about a game's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxProviderTest {
    private static final String GAME = "com.example.sizegame";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void installGame() throws Exception {
        TestApks.install(GAME, 1, "Size Game");
        Robolectric.setupContentProvider(SandboxProvider.class, SandboxConfig.sandbox64HelperName);
    }

    private static void write(String dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    @Test
    public void packageSizeSplitsDataFromCache() throws Exception {
        int user = DefaultUser.userId;
        write(SandboxPaths.getDataDir(user, GAME), "cache/a.tmp", 100);
        write(SandboxPaths.getDataDir(user, GAME), "files/save.dat", 300);
        write(SandboxPaths.getExternalDataDir(user, GAME), "cache/b.tmp", 40);
        write(SandboxPaths.getExternalDataDir(user, GAME), "files/c.obb", 7);

        PackageStats stats = SandboxProvider.getPackageSize(RuntimeEnvironment.getApplication(), user, GAME);

        assertEquals(GAME, stats.packageName);
        assertEquals(100, stats.cacheSize);
        assertEquals(300, stats.dataSize);
        assertEquals(40, stats.externalCacheSize);
        assertEquals(7, stats.externalDataSize);
    }

    @Test
    public void clearDataTakesOnlyAPackageName() throws Exception {
        int user = DefaultUser.userId;
        write(SandboxPaths.getDataDir(user, GAME), "files/save.dat", 30);
        Bundle extras = new Bundle();
        extras.putInt("vuid", user);
        extras.putString("package", "../" + GAME);

        RuntimeEnvironment.getApplication().getContentResolver().call(SandboxProvider.CONTENT_URI, "clearData", null, extras);
        assertTrue(new File(SandboxPaths.getDataDir(user, GAME), "files/save.dat").exists());

        extras.putString("package", GAME);
        RuntimeEnvironment.getApplication().getContentResolver().call(SandboxProvider.CONTENT_URI, "clearData", null, extras);
        assertFalse(new File(SandboxPaths.getDataDir(user, GAME)).exists());
        assertEquals(0, new File(SandboxPaths.getBackupDir()).list().length);
    }

    @Test
    public void migrateStatusFollowsTheGamesData() throws Exception {
        int user = DefaultUser.userId;
        assertEquals(1, SandboxProvider.get64BitMigrateStatus(RuntimeEnvironment.getApplication(), GAME, user).getInt("migrateStatus"));

        write(SandboxPaths.getDataDir(user, GAME), "files/save.dat", 30);
        assertEquals(0, SandboxProvider.get64BitMigrateStatus(RuntimeEnvironment.getApplication(), GAME, user).getInt("migrateStatus"));

        SandboxProvider.updateMigrateStatus(RuntimeEnvironment.getApplication(), GAME, user, 17, false);
        assertEquals(17, SandboxProvider.get64BitMigrateStatus(RuntimeEnvironment.getApplication(), GAME, user).getInt("migrateStatus"));
    }
}
