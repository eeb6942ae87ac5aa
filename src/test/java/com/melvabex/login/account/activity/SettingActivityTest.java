package com.melvabex.login.account.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.download.view.DownloadButton;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

        server.forgetRequest("forumUserLogout");
        activity.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> !AccountModule.getInstance().isLogined());
        assertTrue(server.lastRequest("forumUserLogout") != null);
    }

    @Test
    public void turningWifiOnlyOffLetsTheNextDownloadRun() throws Throwable {
        Downloads.restart();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Robolectric's network is mobile, and downloads start out Wi-Fi only
        activity.findViewById(R.id.tb_download_wifi).performClick();
        DownloadButton button = new DownloadButton(activity);
        button.setDownloadInfo("102", "星际农场", 1, server.getBaseUrl() + "/files/farm-1.5.0.apk", true, null, null);
        button.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        TextView text = button.findViewById(com.download.R.id.bt_download);
        waitFor(() -> "下载完成".contentEquals(text.getText()));
    }

    @Test
    public void serverRc13LogsOut() throws Throwable {
        signIn("bob", "secret");
        server.setReply("forumUserMinePage", 13, "登录已失效");
        try {
            AccountManager.getInstance().refreshProfile();
            waitFor(() -> !AccountModule.getInstance().isLogined());
        } finally {
            server.clearReply("forumUserMinePage");
        }
        assertFalse(AccountModule.getInstance().isLogined());
    }

    @Test
    public void updateCheckFromSettings() throws Throwable {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_checkout_new_version).performClick();
        waitFor(() -> "已是最新版本".equals(latestToast()));

        server.setLatestVersion(540, "5.4.0", 0);
        try {
            activity.findViewById(R.id.ll_checkout_new_version).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Robolectric.buildActivity(UpgradeActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString().trim());
        } finally {
            server.setLatestVersion(539, "5.3.9", 0);
        }
    }
}
