package com.melvabex.game.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.game.widget.GiftCodeDialog;
import com.melvabex.login.AccountTests;
import com.melvabex.market.ui.Views;
import com.melvabex.service.game.GameModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activation-code page (/game/action_code): with the game on the phone, claiming takes a code
 * out of the pack, shows it in the code dialog, and copy puts it on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivationCodeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
        GameTests.useSandbox();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void aClaimedCodeIsShownAndCopied() throws Throwable {
        AccountTests.signIn("carol", "carol123");
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.pixel";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

        GameModule.getInstance().actionCodeActivity(501);
        GameDetailActivationCodeActivity page = GameTests.follow(GameDetailActivationCodeActivity.class);
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("像素冒险【新手礼包】"));
        page.findViewById(R.id.button_top).performClick();

        // the loading dialog shows first; the code dialog follows the server's answer
        ShellTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = ShellTests.texts(dialog.getWindow().getDecorView()).get(1);
        assertTrue(code, code.startsWith("PIXEL-A"));
        assertEquals(501, server.lastRequest("/gift_package/occupy").get("gp_id").getAsInt());
        Views.withText(dialog.getWindow().getDecorView(), "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());
    }
}
