package com.ixtatec.assistant;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.login.AccountTests;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void startShowsTheHeaderAndTheHome() throws Exception {
        MainTabActivity main = ShellTests.startApp();

        TextView search = main.findViewById(R.id.tv_search_text);
        ShellTests.waitFor(() -> Arrays.asList("我的世界", "王者荣耀", "原神").stream()
                .anyMatch(word -> search.getText().toString().equals("大家都在搜：" + word)));
        assertTrue(main.findViewById(R.id.iv_user_header).isShown());
        assertTrue(main.findViewById(R.id.main_mall).isShown());
        View home = main.findViewById(com.melvabex.favorites.R.id.favorite_game_view);
        assertNotNull(home);
        assertTrue(ShellTests.texts(home).contains("收藏的游戏"));
    }

    @Test
    public void acceptingTheAgreementHidesItForGood() throws Exception {
        ConfigPrefs.putBoolean("agreement_status", false);
        MainTabActivity main = ShellTests.startApp();
        View agreement = main.findViewById(R.id.layId_agreement);
        assertTrue(agreement.isShown());

        main.findViewById(R.id.txtId_agree).performClick();

        assertFalse(agreement.isShown());
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertNull(again.findViewById(R.id.layId_agreement));
    }

    @Test
    public void aNewerVersionDownloadsAndOffersTheInstall() throws Exception {
        server.setLatestVersion(540, "5.4.0", 0);
        try {
            MainTabActivity main = ShellTests.startApp();
            View banner = main.findViewById(R.id.ll_update);
            ShellTests.waitFor(banner::isShown);

            main.findViewById(R.id.tv_ignore).performClick();

            assertFalse(banner.isShown());
            assertTrue(AppPreferences.isIgnoredClientUpgradeVersion(540));
        } finally {
            server.setLatestVersion(539, "5.3.9", 0);
        }
    }

    @Test
    public void theSameVersionShowsNothingAndAForcedOneOpensTheUpgradeThatCannotBeDismissed() throws Exception {
        server.setLatestVersion(539, "5.3.9", 1);
        try {
            JsonObject before = server.lastRequest("gameApiGetLatestVersionInfo");
            MainTabActivity same = ShellTests.startApp();
            ShellTests.waitFor(() -> server.lastRequest("gameApiGetLatestVersionInfo") != before);
            ShellTests.run(1000);
            assertFalse(same.findViewById(R.id.ll_update).isShown());
            for (Intent started; (started = ShellTests.nextStarted()) != null; ) {
                assertNotEquals(SelfUpgradeActivity.class.getName(), started.getComponent().getClassName());
            }

            server.setLatestVersion(541, "5.4.1", 1);
            ShellTests.startApp();
            Intent[] next = new Intent[1];
            ShellTests.waitFor(() -> (next[0] = ShellTests.nextStarted()) != null
                    && next[0].getComponent().getClassName().equals(SelfUpgradeActivity.class.getName()));

            SelfUpgradeActivity upgrade = Robolectric.buildActivity(SelfUpgradeActivity.class, next[0]).setup().get();

            assertFalse(upgrade.isFinishing());
            assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
            assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_no_update).getVisibility());
        } finally {
            server.setLatestVersion(539, "5.3.9", 0);
        }
    }

    @Test
    public void theFirstBackWarnsAndAPendingRewardOpensTheTaskCards() throws Throwable {
        MainTabActivity main = ShellTests.startApp();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        AccountTests.signIn("bob", "secret");
        server.addUnreceivedTask("每日签到", 5);
        try {
            MainTabActivity withTask = ShellTests.startApp();
            ShellTests.run(1500);
            ShellTests.nextStarted();
            withTask.onBackPressed();
            Intent next = ShellTests.nextStarted();
            assertEquals("com.melvabex.task.activity.CardTaskActivity", next.getComponent().getClassName());
            assertFalse(withTask.isFinishing());
        } finally {
            receiveAllRewards();
        }
    }

    @Test
    public void theDailyRescanRunsWhenTheLastIsADayOld() throws Exception {
        ConfigPrefs.putLong("localFileSysTime", System.currentTimeMillis() - 25L * 3600 * 1000);
        long before = System.currentTimeMillis();

        ShellTests.startApp();

        ShellTests.waitFor(() -> ConfigPrefs.getLong("localFileSysTime", 0L) >= before);
    }

    @Test
    public void theHeaderOpensLoginOrTheUsersPageSearchAndTheMall() throws Throwable {
        MainTabActivity main = ShellTests.startApp();
        while (ShellTests.nextStarted() != null) {
            // drop what the start opened
        }

        main.findViewById(R.id.iv_user_header).performClick();
        assertEquals("com.melvabex.login.account.activity.LoginAndRegisterActivity", ShellTests.nextStarted().getComponent().getClassName());

        AccountTests.signIn("bob", "secret");
        main.findViewById(R.id.iv_user_header).performClick();
        Intent personal = ShellTests.nextStarted();
        assertEquals("com.melvabex.login.account.activity.PersonalHomePageActivity", personal.getComponent().getClassName());
        assertEquals(7L, personal.getLongExtra("uid", 0));

        main.findViewById(R.id.ll_search).performClick();
        Intent search = ShellTests.nextStarted();
        assertEquals("com.melvabex.search.activity.SearchActivity", search.getComponent().getClassName());
        assertTrue(search.hasExtra("tabId"));

        main.findViewById(R.id.main_mall).performClick();
        assertEquals("com.melvabex.market.ui.MarketActivity", ShellTests.nextStarted().getComponent().getClassName());
    }

    /** Leaves the backend's task store as the seed had it. */
    private static void receiveAllRewards() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/forum/task/receive_rewards").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"receiveAll\":true}".getBytes("UTF-8"));
        }
        connection.getResponseCode();
        connection.disconnect();
    }
}
