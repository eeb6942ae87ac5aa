package com.melvabex.game;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.game.GameModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** A detail page whose game has newer versions offers them in a dialog, the modded one first. */
@RunWith(RobolectricTestRunner.class)
public class GameUpgradeViewTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
        GameTests.useSandbox();
        server.gamePage("101").add("updateGames", JsonParser.parseString("["
                + "{\"gameId\":\"101\",\"gameName\":\"像素冒险 2.1\",\"gamePkgName\":\"com.example.pixel\",\"gameVercode\":210},"
                + "{\"gameId\":\"101\",\"gameName\":\"像素冒险 2.2\",\"gamePkgName\":\"com.example.pixel\",\"gameVercode\":220,\"modInfo\":[{\"modName\":\"无限金币\"}]},"
                + "{\"gameId\":\"101\",\"gameName\":\"像素冒险 1.0\",\"gamePkgName\":\"com.example.pixel\",\"gameVercode\":100}]"));
    }

    @After
    public void tearDown() {
        server.gamePage("101").remove("updateGames");
    }

    @Test
    public void theNewerVersionsAreListedWithTheirMods() throws Throwable {
        GameModule.getInstance().gameDetail("101", "com.example.pixel");
        GameTests.follow(GameDetailActivity.class);
        ShellTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_games) != null);
        RecyclerView games = ShadowDialog.getLatestDialog().findViewById(R.id.rv_games);
        ShellTests.waitFor(() -> games.getChildCount() == 2);
        assertEquals("像素冒险 2.2", ShellTests.texts(games.getChildAt(0)).get(0));
        assertEquals("像素冒险 2.1", ShellTests.texts(games.getChildAt(1)).get(0));
        GameTests.rowWith(games, "可使用的MOD:无限金币,");
    }
}
