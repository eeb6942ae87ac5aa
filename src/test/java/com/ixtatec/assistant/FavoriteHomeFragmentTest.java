package com.ixtatec.assistant;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.favorites.R;
import com.melvabex.favorites.activity.ActivePluginActivity;
import com.melvabex.favorites.activity.AddAppActivity;
import com.melvabex.game.GameTests;
import com.melvabex.login.AccountTests;
import com.melvabex.sandbox.TestApks;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my games" home, MainTabActivity's content, started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteHomeFragmentTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        HiddenGameStore.saveHiddenGames(Collections.emptySet());
        resetSandboxModule();
        TestApks.install("com.example.pixel", 200, "像素冒险");
        TestApks.install("com.example.farm", 150, "星际农场");
    }

    @After
    public void tearDown() throws Exception {
        resetSandboxModule();
    }

    @Test
    public void theGridShowsTheSandboxGamesAndHidesOrRemovesOneOnLongPress() throws Exception {
        MainTabActivity main = ShellTests.startApp();
        RecyclerView grid = main.findViewById(R.id.favorite_game_rv);
        ShellTests.waitFor(() -> ShellTests.texts(grid).containsAll(Arrays.asList("像素冒险", "星际农场", "添加")));
        assertEquals("添加", ShellTests.texts(grid.getChildAt(2)).get(0));
        assertFalse(grid.getChildAt(0).findViewById(R.id.favorite_game_mod_tag).isShown());

        grid.getChildAt(2).performClick();
        assertEquals(AddAppActivity.class.getName(), ShellTests.nextStarted().getComponent().getClassName());

        GameTests.rowWith(grid, "像素冒险").performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.shield_game_text).performClick();
        ShellTests.waitFor(() -> ShellTests.texts(grid).equals(Arrays.asList("星际农场", "添加")));
        assertTrue(HiddenGameStore.getHiddenGames().contains("com.example.pixel"));

        grid.getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.uninstall_f_sandbox_text).performClick();
        ShellTests.waitFor(() -> ShellTests.texts(grid).equals(Collections.singletonList("添加")));
        assertFalse(SandboxModule.getInstance().isInstalled("com.example.farm"));
        assertTrue(SandboxModule.getInstance().isInstalled("com.example.pixel"));
    }

    @Test
    public void aWebBannerOpensTheWebPage() throws Exception {
        MainTabActivity main = ShellTests.startApp();
        ViewPager banners = main.findViewById(R.id.auto_scroll_viewpager);
        ShellTests.waitFor(() -> banners.isShown() && banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        while (ShellTests.nextStarted() != null) {
            // drop what the start opened
        }

        banners.setCurrentItem(2, false);
        ShellTests.run(100);
        View page = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                page = banners.getChildAt(i);
            }
        }
        page.findViewById(R.id.iv_img).performClick();

        Intent web = ShellTests.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/event", web.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void anAdventureCardOpensThePluginPageWhichNeedsALogin() throws Exception {
        MainTabActivity main = ShellTests.startApp();
        RecyclerView cards = main.findViewById(R.id.rv_local);
        ShellTests.waitFor(() -> cards.isShown() && cards.getChildCount() == 1);
        while (ShellTests.nextStarted() != null) {
            // drop what the start opened
        }

        cards.getChildAt(0).performClick();
        Intent plugin = ShellTests.nextStarted();
        assertEquals(ActivePluginActivity.class.getName(), plugin.getComponent().getClassName());
        assertEquals("com.example.adventure.plugin", plugin.getStringExtra("pkgName"));

        ActivePluginActivity page = Robolectric.buildActivity(ActivePluginActivity.class, plugin).setup().get();
        assertTrue(page.isFinishing());
        assertEquals("com.melvabex.login.account.activity.LoginAndRegisterActivity", ShellTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void thePluginPageShowsAnErrorWhenTheServerRefusesTheUpgradeInfo() throws Throwable {
        MainTabActivity main = ShellTests.startApp();
        RecyclerView cards = main.findViewById(R.id.rv_local);
        ShellTests.waitFor(() -> cards.isShown() && cards.getChildCount() == 1);
        while (ShellTests.nextStarted() != null) {
            // drop what the start opened
        }
        AccountTests.signIn("carol", "carol123");
        server.setReply("forumCommonGetUpgradeInfo", 500, "服务器维护中");
        try {
            cards.getChildAt(0).performClick();
            ActivePluginActivity page = Robolectric.buildActivity(ActivePluginActivity.class, ShellTests.nextStarted()).setup().get();
            ProgressRelativeLayout content = page.findViewById(R.id.progressLayId);
            ShellTests.waitFor(() -> !content.isLoading());
            assertTrue(content.isError());
        } finally {
            server.clearReply("forumCommonGetUpgradeInfo");
            AccountManager.getInstance().logout();
        }
    }

    static void resetSandboxModule() throws Exception {
        Field instance = SandboxModule.class.getDeclaredField("sandboxModule");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
