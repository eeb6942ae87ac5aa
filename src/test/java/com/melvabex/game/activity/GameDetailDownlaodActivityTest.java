package com.melvabex.game.activity;

import android.support.v7.widget.RecyclerView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.login.AccountTests;
import com.melvabex.service.game.GameModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The download page (/game/detail_download, as the detail page's download button opens it for a
 * game without a direct link): it lists the game's chat group and the all-games group; joining
 * the all-games group goes through userJoinRoom.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailDownlaodActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
        Backend.awaitAppStart();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void theDownloadPageListsTheGroupsAndJoinsTheAllGamesGroup() throws Throwable {
        AccountTests.signIn("bob", "secret");
        GameModule.getInstance().gameDetailDownloadActivity("", "com.example.pixel", "101", "", "像素冒险", 200, false, "r101", "像素冒险交流", "");
        GameDetailDownlaodActivity page = GameTests.follow(GameDetailDownlaodActivity.class);
        RecyclerView list = page.findViewById(R.id.game_feeds_rv);
        assertTrue(AccountTests.screenTexts(page).contains("G友互助(像素冒险交流)"));
        server.forgetRequest("userJoinRoom");
        GameTests.rowWith(list, "G友互助(总群)").performClick();
        ShellTests.waitFor(() -> server.lastRequest("userJoinRoom") != null);
        assertEquals("game-total-room", server.lastRequest("userJoinRoom").get("roomId").getAsString());
    }
}
