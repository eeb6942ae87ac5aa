package com.melvabex.game.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.common.ApiHolder;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A room's tippers: the reward card other modules take from the game service shows the top three,
 * and "look more" opens the full list, most points first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GameDetailRewordListActivityTest {

    @Before
    public void setUp() throws Throwable {
        Backend.start();
        Backend.resetSingletons();
        String[][] tips = {{"gina", "10"}, {"ivy", "30"}, {"liam", "20"}, {"mona", "5"}};
        for (String[] tip : tips) {
            AccountTests.signIn(tip[0], "secret");
            Backend.await(ApiHolder.getInstance().getApi().rewardScore(Integer.parseInt(tip[1]), "room-rank", tip[0] + "来捧场"));
        }
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void theCardShowsTheTopThreeTippersAndTheListShowsThemAll() throws Throwable {
        View card = GameModule.getInstance().getGameService().getRewardView("room-rank", false, 1);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(card);
        ShellTests.waitFor(() -> ShellTests.texts(card).contains("打赏了30积分"));
        assertTrue(ShellTests.texts(card).containsAll(Arrays.asList("打赏了20积分", "打赏了10积分", "ivy来捧场")));
        assertFalse(ShellTests.texts(card).contains("打赏了5积分"));

        card.findViewById(R.id.tv_look_more).performClick();
        GameDetailRewordListActivity page = GameTests.follow(GameDetailRewordListActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_check_plugin);
        ShellTests.waitFor(() -> ShellTests.texts(list).contains("Mona"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_play_tour_user_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Ivy", "Liam", "Gina", "Mona"), names);
        assertEquals("30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_play_tour_score)).getText().toString());
    }
}
