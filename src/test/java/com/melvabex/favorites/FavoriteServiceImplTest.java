package com.melvabex.favorites;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.favorites.bean.FavoriteGameInfo;
import com.melvabex.login.AccountTests;
import com.melvabex.service.favorite.FavoriteModule;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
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
        AccountManager.getInstance().logout();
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
    public void theFavouritesOfAnUpgradingUserAreReadFromTheOldDataFile() throws Exception {
        Backend.awaitAppStart();
        ShellTests.run(500);
        FavoriteGameInfo game = new FavoriteGameInfo();
        game.setGameId("g2");
        game.setPkgName("com.example.g2");
        // the store's path, fixed when the class was first loaded
        Field dataPath = FavoriteGameStore.class.getDeclaredField("dataPath");
        dataPath.setAccessible(true);
        File oldFile = new File((String) dataPath.get(null));
        oldFile.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(oldFile))) {
            out.writeObject(new ArrayList<>(Collections.singletonList(game)));
        }
        // the old version kept nothing in the favourites folder
        File favoritesDir = new File(FavoriteGameStore.sandboxDir, "favoriteGames");
        File[] stored = favoritesDir.listFiles();
        if (stored != null) {
            for (File f : stored) {
                f.delete();
            }
        }
        favoritesDir.delete();

        try {
            FavoriteGameStore.resetCache();
            assertTrue(FavoriteModule.getInstance().isHasGame("g2"));
        } finally {
            oldFile.delete();
            FavoriteModule.getInstance().deleteGameInfoByGameId("g2");
        }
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
