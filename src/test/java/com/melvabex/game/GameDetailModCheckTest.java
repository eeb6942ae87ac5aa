package com.melvabex.game;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.google.gson.JsonParser;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.local.LocalPluginCache;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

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

    @Test
    public void aModThePageDownloadsByItselfKeepsItsName() throws Exception {
        File mod = TestApks.mod(new File(RuntimeEnvironment.getApplication().getFilesDir(), "feeds"), "com.melvabex.game.feedmod", "FeedMod", "com.example.pixel");
        server.putFile("feedmod.apk", Files.readAllBytes(mod.toPath()));
        server.gamePage("101").getAsJsonObject("gameInfo").add("modDownloadFeeds", JsonParser.parseString("[{\"modId\":31,"
                + "\"modName\":\"像素助手\",\"modPkgName\":\"com.melvabex.game.feedmod\",\"modVercode\":\"3\","
                + "\"downloadUrl\":\"" + server.getBaseUrl() + "/files/feedmod.apk\"}]"));
        try {
            Downloads.restart();
            new GameComponent().onComponentLoaded();
            GameModule.getInstance().gameDetail("101", "com.example.pixel");
            GameTests.follow(GameDetailActivity.class);
            ShellTests.waitFor(() -> LocalPluginCache.getPlugins().containsKey("com.melvabex.game.feedmod"));
            assertEquals("像素助手", LocalPluginCache.getPlugins().get("com.melvabex.game.feedmod").getPluginName());
        } finally {
            server.gamePage("101").getAsJsonObject("gameInfo").remove("modDownloadFeeds");
            SandboxModule.getInstance().removeLocalPlugin("com.melvabex.game.feedmod");
        }
    }
}
