package com.melvabex.game;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.sandbox.TestApks;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * The local mod safety check: opening a game's detail page sends the game's sandbox mods to
 * dealUserLocalMod, and a mod the backend blocks (seed: blockedMods) is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailModCheckTest {
    private File modFile;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        GameTests.useSandbox("com.example.pixel");
        modFile = TestApks.mod(new File(RuntimeEnvironment.getApplication().getFilesDir(), "mods"), "com.melvabex.game.unsafemod", "不安全的MOD", "com.example.pixel");
        SandboxModule.getInstance().addLocalPlugin("com.example.pixel", modFile.getAbsolutePath(), "1", "不安全的MOD");
    }

    @After
    public void tearDown() {
        SandboxModule.getInstance().removeLocalPlugin("com.melvabex.game.unsafemod");
    }

    @Test
    public void aBlockedLocalModIsDeletedWhenTheDetailPageOpens() throws Exception {
        GameModule.getInstance().gameDetail("101", "com.example.pixel");
        GameTests.follow(GameDetailActivity.class);
        ShellTests.waitFor(() -> !modFile.exists());
        assertEquals("com.melvabex.game.unsafemod", server.lastRequest("dealUserLocalMod")
                .getAsJsonArray("mods").get(0).getAsJsonObject().get("pkgName").getAsString());
    }
}
