package com.melvabex.game.activity;

import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.game.GameDetailActivity;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.login.AccountTests;
import com.melvabex.service.game.GameModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the detail page: the developer's name lists the developer's games (getDeveloperGame).
 */
@RunWith(RobolectricTestRunner.class)
public class GameDeveloperGameListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
        GameTests.useSandbox();
    }

    @Test
    public void theDeveloperNameListsTheDevelopersGames() throws Throwable {
        GameModule.getInstance().gameDetail("101", "com.example.pixel");
        GameDetailActivity detail = GameTests.follow(GameDetailActivity.class);
        TextView developer = detail.findViewById(R.id.tv_developer);
        ShellTests.waitFor(() -> "像素工作室".equals(developer.getText().toString()));
        developer.performClick();
        GameDeveloperGameListActivity page = GameTests.follow(GameDeveloperGameListActivity.class);
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("像素冒险"));
    }
}
