package com.melvabex.game.activity;

import android.app.AlertDialog;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.login.AccountTests;
import com.melvabex.market.ui.ScoreLessActivity;
import com.melvabex.service.account.AccountModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tipping a game room with points (the RewardView card opens this page through launch): the
 * server takes the points and keeps the tip; more points than the user has leads to the market.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailRewardDialogActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Throwable {
        server = Backend.start();
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        // the amounts come from the settings the app asks for at start (CommonComponent), asked again now that the backend is up
        AppPreferences.saveConfig(Backend.await(ApiHolder.getInstance().getApi().getConfig()).getData());
        AccountTests.signIn("tina", "secret");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void aTipSpendsThePointsAndTooManyPointsOpenTheMarket() throws Throwable {
        GameDetailRewardDialogActivity.launch(RuntimeEnvironment.getApplication(), "room-tina", 2, 1);
        GameTests.follow(GameDetailRewardDialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已有2人打赏", ShellTests.texts(dialog.findViewById(R.id.tv_awardcount)).get(0));
        dialog.findViewById(R.id.tv_score_two).performClick();
        dialog.findViewById(R.id.tv_award).performClick();
        ShellTests.waitFor(() -> "积分打赏成功".equals(AccountTests.latestToast()));
        assertEquals(50, server.user(20).get("score").getAsInt());
        assertEquals("room-tina", server.lastRequest("mucRewardScore").get("id").getAsString());
        ShellTests.waitFor(() -> AccountModule.getInstance().getScore() == 50);

        GameDetailRewardDialogActivity.launch(RuntimeEnvironment.getApplication(), "room-tina", 3, 1);
        GameTests.follow(GameDetailRewardDialogActivity.class);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.findViewById(R.id.tv_score_three).performClick();
        again.findViewById(R.id.tv_award).performClick();
        assertEquals(ScoreLessActivity.class.getName(), ShellTests.nextStarted().getComponent().getClassName());
        assertEquals(50, server.user(20).get("score").getAsInt());
    }

    @Test
    public void aRefusedTipLetsClosingTheDialogEndThePage() throws Throwable {
        server.setReply("mucRewardScore", 1, "打赏暂不可用");
        try {
            GameDetailRewardDialogActivity.launch(RuntimeEnvironment.getApplication(), "room-tina", 2, 1);
            GameDetailRewardDialogActivity page = GameTests.follow(GameDetailRewardDialogActivity.class);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById(R.id.tv_score_one).performClick();
            dialog.findViewById(R.id.tv_award).performClick();
            ShellTests.waitFor(() -> "打赏暂不可用".equals(AccountTests.latestToast()));
            dialog.cancel();
            ShellTests.run(100);
            assertTrue(page.isFinishing());
        } finally {
            server.clearReply("mucRewardScore");
        }
    }
}
