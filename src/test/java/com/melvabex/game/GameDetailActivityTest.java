package com.melvabex.game;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.game.activity.GameDetailBackUpActivity;
import com.melvabex.login.AccountTests;
import com.melvabex.login.account.activity.LoginAndRegisterActivity;
import com.melvabex.service.favorite.FavoriteModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.share.ui.ShareEventActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game detail page, opened through /game/detail the way a game tile, search or a feed card
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        GameTests.useSandbox();
    }

    @After
    public void tearDown() {
        server.clearReply("gameDetail");
        FavoriteModule.getInstance().deleteGameInfoByGameId("101");
        AccountManager.getInstance().logout();
    }

    private GameDetailActivity open() {
        GameModule.getInstance().gameDetail("101", "com.example.pixel");
        return GameTests.follow(GameDetailActivity.class);
    }

    @Test
    public void theDetailShowsTheGameAndItsCardsAndStaysWhenTheServerFails() throws Exception {
        GameDetailActivity page = open();
        TextView name = page.findViewById(R.id.tv_game_name);
        ShellTests.waitFor(() -> "像素冒险".equals(name.getText().toString()));
        assertEquals("像素工作室", ((TextView) page.findViewById(R.id.tv_developer)).getText().toString());
        RecyclerView cards = page.findViewById(R.id.rv_game_content);
        assertTrue(AccountTests.rowTexts(cards).contains("一款像素风冒险游戏"));
        page.finish();

        server.setReply("gameDetail", 500, "服务器维护中");
        GameDetailActivity offline = open();
        ShellTests.run(500);
        assertEquals("像素冒险", ((TextView) offline.findViewById(R.id.tv_game_name)).getText().toString());
    }

    @Test
    public void theConcernButtonFavouritesAndUnfavouritesTheGame() throws Exception {
        GameDetailActivity page = open();
        ShellTests.waitFor(() -> "像素冒险".equals(((TextView) page.findViewById(R.id.tv_game_name)).getText().toString()));
        page.findViewById(R.id.ib_concern).performClick();
        assertTrue(FavoriteModule.getInstance().isHasGame("101"));
        page.findViewById(R.id.ib_concern).performClick();
        assertFalse(FavoriteModule.getInstance().isHasGame("101"));
    }

    @Test
    public void shareOpensTheSharePageAndHelpAsksForLoginFirst() throws Exception {
        GameDetailActivity page = open();
        ShellTests.waitFor(() -> "像素冒险".equals(((TextView) page.findViewById(R.id.tv_game_name)).getText().toString()));
        page.findViewById(R.id.ib_share).performClick();
        assertEquals(ShareEventActivity.class.getName(), ShellTests.nextStarted().getComponent().getClassName());
        page.findViewById(R.id.ib_feed_back).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), ShellTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOptionsMenuOfASandboxGameOffersBackupAndUninstall() throws Throwable {
        GameTests.useSandbox("com.example.pixel");
        AccountTests.signIn("bob", "secret");
        GameDetailActivity page = open();
        ShellTests.waitFor(() -> "像素冒险".equals(((TextView) page.findViewById(R.id.tv_game_name)).getText().toString()));
        page.findViewById(R.id.menu_opt).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ShellTests.texts(menu.getContentView()).contains("卸载"));
        assertTrue(ShellTests.texts(menu.getContentView()).contains("清除数据"));
        com.melvabex.market.ui.Views.withText(menu.getContentView(), "备份").performClick();
        assertEquals(GameDetailBackUpActivity.class.getName(), ShellTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aGameWithADownloadUrlOffersTheDownload() throws Exception {
        SandboxModule.getInstance().uninstallPackage("com.example.pixel");
        server.gamePage("101").getAsJsonObject("gameInfo").addProperty("gameDownloadUrl", server.getBaseUrl() + "/files/pixel.apk");
        try {
            GameDetailActivity page = open();
            ShellTests.waitFor(() -> "像素冒险".equals(((TextView) page.findViewById(R.id.tv_game_name)).getText().toString()));
            View download = page.findViewById(R.id.button_game_download);
            // the page cached by an earlier visit, without the url, shows until the answer comes
            ShellTests.waitFor(download::isShown);
            assertTrue(ShellTests.texts(download).toString(), ShellTests.texts(download).contains("高速下载"));
        } finally {
            server.gamePage("101").getAsJsonObject("gameInfo").addProperty("gameDownloadUrl", "");
        }
    }

    @Test
    public void uninstallOfAGameAlsoOnThePhoneOffersThePhonesUninstall() throws Throwable {
        GameTests.useSandbox("com.example.pixel");
        PackageInfo onPhone = new PackageInfo();
        onPhone.packageName = "com.example.pixel";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(onPhone);
        GameDetailActivity page = open();
        ShellTests.waitFor(() -> "像素冒险".equals(((TextView) page.findViewById(R.id.tv_game_name)).getText().toString()));
        page.findViewById(R.id.menu_opt).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        com.melvabex.market.ui.Views.withText(menu.getContentView(), "卸载").performClick();

        Intent uninstall = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.pixel", uninstall.getDataString());
    }
}
