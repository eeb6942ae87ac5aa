package com.ixtatec.assistant;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.favorites.R;
import com.melvabex.favorites.activity.ActivePluginActivity;
import com.melvabex.favorites.activity.AddAppActivity;
import com.melvabex.service.sandbox.IPackageInfo;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my games" home, MainTabActivity's content, started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteHomeFragmentTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        HiddenGameStore.saveHiddenGames(Collections.emptySet());
        FakeSandboxService.packages.clear();
        FakeSandboxService.packages.add(sandboxGame("com.example.pixel", "像素冒险"));
        ARouter.getInstance().register("/sandbox/provider", FakeSandboxService.class);
        resetSandboxModule();
    }

    @After
    public void tearDown() throws Exception {
        resetSandboxModule();
    }

    @Test
    public void theGridShowsTheSandboxGamesAndHidesOneOnLongPress() throws Exception {
        MainTabActivity main = ShellTests.startApp();
        RecyclerView grid = main.findViewById(R.id.favorite_game_rv);
        ShellTests.waitFor(() -> ShellTests.texts(grid).equals(Arrays.asList("像素冒险", "添加")));
        assertTrue(grid.getChildAt(0).findViewById(R.id.favorite_game_mod_tag).isShown());

        grid.getChildAt(1).performClick();
        assertEquals(AddAppActivity.class.getName(), ShellTests.nextStarted().getComponent().getClassName());

        grid.getChildAt(0).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.shield_game_text).performClick();
        ShellTests.waitFor(() -> ShellTests.texts(grid).equals(Collections.singletonList("添加")));
        assertTrue(HiddenGameStore.getHiddenGames().contains("com.example.pixel"));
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

    static void resetSandboxModule() throws Exception {
        Field instance = SandboxModule.class.getDeclaredField("sandboxModule");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static IPackageInfo sandboxGame(String pkgName, String name) {
        return new IPackageInfo() {
            public int getVerCode() { return 1; }
            public String getVerName() { return "1.0"; }
            public long getLastUpdatetime() { return 0; }
            public String getName() { return name; }
            public String getIconUrl() { return ""; }
            public String getPkgName() { return pkgName; }
            public String getInstallPluginPkgName() { return null; }
            public boolean hasMod() { return true; }
            public String getGameId() { return ""; }
        };
    }
}
