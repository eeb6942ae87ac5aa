package com.melvabex.game.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Points for playing promoted games (/game/present, as the task list opens it): a sandbox game is
 * played, the check five minutes later tells the server, and its points can then be taken once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3200dp")
public class GamePresentGameScoreActivityTest {
    private final TestScheduler clock = new TestScheduler();
    private BackendServer server;

    @Before
    public void setUp() throws Throwable {
        server = Backend.start();
        Backend.resetSingletons();
        GameTests.useSandbox("com.example.pixel");
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AccountTests.signIn("otto", "secret");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        AccountManager.getInstance().logout();
    }

    private static View action(RecyclerView list, String game, int id) {
        return GameTests.rowWith(list, game).findViewById(id);
    }

    @Test
    public void aPlayedGamesPointsAreTakenOnce() throws Throwable {
        int before = server.user(19).get("score").getAsInt();
        GameModule.getInstance().gamePresentGame("/download_score/game_list");
        Intent intent = ShellTests.nextStarted();
        ActivityController<GamePresentGameScoreActivity> page = Robolectric.buildActivity(GamePresentGameScoreActivity.class, intent).setup().visible();
        RecyclerView list = page.get().findViewById(R.id.recyclerview_presentscore);
        ShellTests.waitFor(() -> ShellTests.texts(list).contains("星际农场"));
        assertTrue(ShellTests.texts(list).contains("试玩满5分钟后回来领取积分"));
        assertTrue(action(list, "星际农场", R.id.game_download_button).isShown());
        assertTrue(action(list, "像素冒险", R.id.txtId_open).isShown());

        action(list, "像素冒险", R.id.txtId_open).performClick();
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        ShellTests.waitFor(() -> server.lastRequest("/download_score/open_game") != null);
        assertEquals("101", server.lastRequest("/download_score/open_game").get("gameId").getAsString());

        page.pause().stop().restart().start().resume();
        ShellTests.waitFor(() -> action(list, "像素冒险", R.id.txtId_receive).isShown());
        action(list, "像素冒险", R.id.txtId_receive).performClick();
        ShellTests.waitFor(() -> action(list, "像素冒险", R.id.txtId_open_only).isShown());
        assertEquals("领取成功，获得20积分", AccountTests.latestToast());
        assertEquals(before + 20, server.user(19).get("score").getAsInt());
    }
}
