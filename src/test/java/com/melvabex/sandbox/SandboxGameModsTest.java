package com.melvabex.sandbox;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.google.gson.JsonObject;
import com.melvabex.game.GamePluginManager;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.service.AltPackage;
import com.melvabex.service.sandbox.IModInfo;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Mods, save-data backup and the per-game settings of a sandboxed game, through SandboxModule.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxGameModsTest {
    private static final String GAME = "com.example.moddedgame";
    private static final String MOD = "com.example.gamemod";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void installGame() throws Exception {
        SandboxModule.getInstance().installPackage(GAME, TestApks.game(folder.newFolder(), GAME, 3, "Modded Game").getAbsolutePath());
    }

    @Test
    public void installsListsAndRemovesAMod() throws Exception {
        File mod = modApk(folder.newFolder(), MOD, GAME);
        SandboxModule module = SandboxModule.getInstance();

        assertTrue(module.isPluginFile(mod.getAbsolutePath()));
        File installed = module.installPlugin(GAME, mod);
        assertEquals(new File(SandboxPaths.getPluginDir(DefaultUser.userId, GAME), MOD + ".apk"), installed);
        assertTrue(installed.isFile());
        assertTrue(module.available(GAME, installed.getAbsolutePath()));
        GamePluginManager mods = new GamePluginManager() { };
        mods.installPlugin(new JsonModel.ModInfo("31", "Game Mod", "mod-31"), installed.getAbsolutePath());
        List<IModInfo> listed = mods.getLocalMods(GAME);
        assertEquals(1, listed.size());
        assertEquals(MOD, listed.get(0).getPkgName());

        module.getSandboxService().uninstallPlugin(GAME, MOD);
        module.removeLocalPlugin(MOD);

        assertFalse(installed.exists());
        assertTrue(mods.getLocalMods(GAME).isEmpty());
    }

    @Test
    public void aModForAnotherGameWhoseNameHoldsThisOneDoesNotFit() throws Exception {
        File mod = modApk(folder.newFolder(), MOD, GAME + ".hd");
        assertFalse(SandboxModule.getInstance().available(GAME, mod.getAbsolutePath()));
    }

    @Test
    public void backsUpAndRestoresSaveData() throws Exception {
        File save = new File(GameDataDir.getPath(GAME), "files/save.dat");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), "level 9".getBytes(StandardCharsets.UTF_8));
        File named = new File(save.getParentFile(), "存档.dat");
        Files.write(named.toPath(), "level 3".getBytes(StandardCharsets.UTF_8));
        File backup = new File(folder.newFolder(GAME), "backup1");

        assertTrue(SandboxModule.getInstance().getSandboxService().backupFolder(backup, GAME, "key-1",
                Collections.singletonList("files/.*"), Collections.<String>emptyList(), Collections.<String>emptyList(),
                Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.<String>emptyList()));
        assertTrue(new File(backup, "data.zip").isFile());
        save.delete();
        named.delete();

        assertTrue(SandboxModule.getInstance().getSandboxService().restoreFolder(backup.getAbsolutePath(), GAME, "key-1"));
        assertEquals("level 9", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
        assertEquals("level 3", new String(Files.readAllBytes(named.toPath()), StandardCharsets.UTF_8));
        assertFalse(SandboxModule.getInstance().getSandboxService().restoreFolder(backup.getAbsolutePath() + "-gone", GAME, "key-1"));
    }

    @Test
    public void gameMenuSettingsAreKeptPerGame() {
        SandboxModule module = SandboxModule.getInstance();
        module.setNoGMSFramework(GAME, false);
        module.setUseDummyGMSService(GAME, true);
        module.enableNotifaction(GAME, false);
        module.setDisplayCompatibility(GAME, true);
        module.setHardenAPKLoadingMode(GAME, true);
        module.setRenamedLabel(GAME, "My Game");

        AltPackage.UserState state = SandboxManager.getUserState(RuntimeEnvironment.getApplication(), DefaultUser.userId, GAME);
        assertFalse(state.noGmsFramework);
        assertTrue(state.useDummyGms);
        assertFalse(state.notificationEnabled);
        assertTrue(state.displayCompatibility);
        assertTrue(state.hardenApkLoading);
        assertEquals("My Game", state.renamedLabel);
        assertNull(SandboxManager.getUserState(RuntimeEnvironment.getApplication(), DefaultUser.userId, "com.example.notinstalled"));
    }

    @Test
    public void aGamesPlaySessionIsReportedWhenItExits() throws Exception {
        SandboxModule.getInstance().launcher(GAME);
        SandboxModule.getInstance().forceStopPackage(GAME);

        // Other games' sessions (stopped by other tests in this JVM) may have been reported before.
        ShellTests.waitFor(() -> server.lastRequest("gameReportPlayTime") != null
                && GAME.equals(server.lastRequest("gameReportPlayTime").get("pkgName").getAsString()));
        JsonObject sent = server.lastRequest("gameReportPlayTime");
        assertTrue(sent.get("playTime").getAsLong() >= 0);
    }

    /** A mod APK naming its game in the Target0 meta-data, built with aapt like the game. */
    private static File modApk(File dir, String pkg, String target) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(manifest), StandardCharsets.UTF_8)) {
            out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                    + "\" android:versionCode=\"1\" android:versionName=\"1.0\">\n  <application android:label=\"Game Mod\">\n"
                    + "    <meta-data android:name=\"Target0\" android:value=\"" + target + "\"/>\n"
                    + "    <meta-data android:name=\"Version0\" android:value=\"3\"/>\n  </application>\n</manifest>\n");
        }
        File apk = new File(dir, pkg + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getAbsolutePath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getAbsolutePath()).redirectErrorStream(true).start();
        assertTrue(aapt.waitFor(60, TimeUnit.SECONDS) && aapt.exitValue() == 0);
        return apk;
    }
}
