package com.melvabex.favorites.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.MainTabActivity;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.favorites.R;
import com.melvabex.login.AccountTests;
import com.melvabex.service.favorite.FavoriteModule;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Collected games: kept by the favourite service, synced with the server at start
 * (NewCollectionSync) and listed by the "collected games" page.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGameActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        resetSandboxModule();
    }

    @After
    public void tearDown() throws Exception {
        FavoriteModule.getInstance().deleteGameInfoByGameId("102");
        AccountManager.getInstance().logout();
        resetSandboxModule();
    }

    @Test
    public void aCollectedGameIsSyncedAndListed() throws Throwable {
        AccountTests.signIn("carol", "carol123");
        FavoriteModule.getInstance().addFavoriteGame("102", "com.example.farm", "农场", "", 150, "1.5.0", 0f,
                Collections.emptyList(), "", false, "", "");

        server.forgetRequest("NewCollectionSync");
        MainTabActivity main = ShellTests.startApp();
        ShellTests.waitFor(() -> server.lastRequest("NewCollectionSync") != null);
        JsonObject sent = server.lastRequest("NewCollectionSync");
        assertTrue(sent.getAsJsonArray("games").toString().contains("\"102\""));
        assertEquals(AccountManager.getInstance().getToken(), sent.get("token").getAsString());
        while (ShellTests.nextStarted() != null) {
            // drop what the start opened
        }

        main.findViewById(R.id.favorite_game_go).performClick();
        Intent next = ShellTests.nextStarted();
        assertEquals(FavoriteGameActivity.class.getName(), next.getComponent().getClassName());
        FavoriteGameActivity page = Robolectric.buildActivity(FavoriteGameActivity.class, next).setup().get();
        RecyclerView games = page.findViewById(R.id.games_rv);
        ShellTests.waitFor(() -> ShellTests.texts(games).contains("星际农场"));
        assertEquals(1, games.getChildCount());
    }

    @Test
    public void aGameUncollectedElsewhereLeavesTheListWhenThePageComesBack() throws Throwable {
        AccountTests.signIn("carol", "carol123");
        FavoriteModule.getInstance().addFavoriteGame("102", "com.example.farm", "农场", "", 150, "1.5.0", 0f,
                Collections.emptyList(), "", false, "", "");
        ActivityController<FavoriteGameActivity> controller = Robolectric.buildActivity(FavoriteGameActivity.class).setup();
        RecyclerView games = controller.get().findViewById(R.id.games_rv);
        ShellTests.waitFor(() -> games.getChildCount() == 1);

        controller.pause();
        FavoriteModule.getInstance().deleteGameInfoByGameId("102");
        controller.resume();
        ShellTests.run(100);

        assertEquals(0, games.getChildCount());
        assertTrue(controller.get().findViewById(R.id.favorite_no_game).isShown());
    }

    private static void resetSandboxModule() throws Exception {
        Field instance = SandboxModule.class.getDeclaredField("sandboxModule");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
