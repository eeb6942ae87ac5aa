package com.melvabex.favorites;

import com.ixtatec.assistant.AccountManager2;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.AccountTests;
import com.melvabex.service.favorite.FavoriteModule;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The favourite service other modules call through FavoriteModule (route /favorite/provider).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteServiceImplTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aGameAddedByAnotherModuleIsKeptAndCanBeDeleted() throws Exception {
        // the start reloads the store in the background; let it finish first
        Backend.awaitAppStart();
        ShellTests.run(500);
        FavoriteModule favorites = FavoriteModule.getInstance();
        favorites.addFavoriteGame("g1", "com.example.g1", "游戏一", "", 3, "1.2", 8f,
                Collections.singletonList("动作"), "", true, "", "");

        assertTrue(favorites.isHasGame("g1"));
        assertTrue(favorites.isHasGameByPkgName("com.example.g1"));
        FavoriteGameStore.resetCache();
        assertTrue("kept on disk", favorites.isHasGame("g1"));

        favorites.deleteGameInfoByGameId("g1");
        FavoriteGameStore.resetCache();
        assertFalse(favorites.isHasGame("g1"));
    }

    @Test
    public void theModsOfTheUsersGamesDownloadAtStart() throws Throwable {
        Backend.awaitAppStart();
        Downloads.restart();
        AccountTests.signIn("bob", "secret");
        Backend.await(CustomGameManager.getInstance().getGameApi().fetchCollectSync(Collections.singletonList("101"), false));

        // what the application runs at start, now for a signed-in user who collected 像素冒险
        new FavoriteComponent().onComponentLoaded();

        File mod = new File(DownloadUtils.getDownloadDir(2), "pixel-hd-mod-1.zip");
        ShellTests.waitFor(() -> "stand-in mod pixel-hd-mod-1.zip".equals(read(mod)));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
