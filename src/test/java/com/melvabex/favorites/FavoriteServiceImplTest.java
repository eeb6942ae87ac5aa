package com.melvabex.favorites;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.service.favorite.FavoriteModule;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The favourite service other modules call through FavoriteModule (route /favorite/provider).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteServiceImplTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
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
}
