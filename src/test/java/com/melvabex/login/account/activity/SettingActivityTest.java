package com.melvabex.login.account.activity;

import android.app.Dialog;

import com.ixtatec.assistant.AccountManager2;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void wifiOnlySwitchAndLogout() throws Throwable {
        signIn("bob", "secret");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        boolean wifiOnly = AppPreferences.isDownloadWifiOnly();
        activity.findViewById(R.id.tb_download_wifi).performClick();
        assertTrue(AppPreferences.isDownloadWifiOnly() != wifiOnly);

        activity.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> !AccountModule.getInstance().isLogined());
        assertTrue(server.lastRequest("forumUserLogout") != null);
    }

    @Test
    public void serverRc13LogsOut() throws Throwable {
        signIn("bob", "secret");
        server.setReply("forumUserMinePage", 13, "登录已失效");
        try {
            AccountManager2.getInstance().refreshProfile();
            waitFor(() -> !AccountModule.getInstance().isLogined());
        } finally {
            server.clearReply("forumUserMinePage");
        }
        assertFalse(AccountModule.getInstance().isLogined());
    }
}
