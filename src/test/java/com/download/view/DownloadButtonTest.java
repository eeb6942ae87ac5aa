package com.download.view;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.download.DownloadManager;
import com.download.R;
import com.download.task.DownloadCallback;
import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.stubs.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Downloads.restart();
        // the server sends the first 256 bytes, then holds the rest back for 4 s
        server.setFileRate(64);
    }

    @After
    public void tearDown() {
        server.setFileRate(0);
    }

    private static void await(TextView text, String expected) throws InterruptedException {
        Downloads.await(() -> expected.contentEquals(text.getText()) ? true : null);
    }

    @Test
    public void wifiOnlyHoldsTheDownloadBackThenItRunsWithANotificationPausesAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean installClicked = new AtomicBoolean();
        DownloadButton button = new DownloadButton(app);
        button.setDownloadInfo("102", "星际农场", 1, server.getBaseUrl() + "/files/farm-1.5.0.apk", true, null,
                () -> installClicked.set(true));
        TextView text = button.findViewById(R.id.bt_download);

        // Robolectric's network is mobile, and downloads are Wi-Fi only by default
        button.performClick();
        assertEquals("仅在Wi-Fi下下载", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", text.getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        button.performClick();
        await(text, "暂停");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Downloads.await(() -> shadowOf(notifications).getAllNotifications().isEmpty()
                ? null : shadowOf(notifications).getAllNotifications().get(0));
        assertEquals("星际农场", shadowOf(notification).getContentTitle().toString());

        button.performClick();
        await(text, "继续");
        server.setFileRate(0);
        button.performClick();
        await(text, "下载完成");
        File file = new File(DownloadUtils.getExternalDownloadDir(app), "farm-1.5.0.apk");
        assertEquals(32768, file.length());
        assertFalse(installClicked.get());
        button.performClick();
        assertEquals(true, installClicked.get());
    }

    @Test
    public void aSwitchToMobileDataKeepsTheDownloadsThatMayUseIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // with Wi-Fi only off, a download runs on mobile data and goes on when the network changes
        DownloadManager.getInstance().getConfig().onlyWifi = false;
        DownloadButton button = new DownloadButton(app);
        button.setDownloadInfo("102", "星际农场", 1, server.getBaseUrl() + "/files/farm-1.5.0.apk", false, null, null);
        TextView text = button.findViewById(R.id.bt_download);
        button.performClick();
        await(text, "暂停");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        server.setFileRate(0);
        await(text, "下载完成");

        // with Wi-Fi only on, an upgrade the app lets run without Wi-Fi goes on as well
        DownloadManager.getInstance().getConfig().onlyWifi = true;
        server.setFileRate(64);
        AtomicBoolean running = new AtomicBoolean();
        AtomicBoolean upgraded = new AtomicBoolean();
        DownloadTaskUtils.startDownload("upgrade", server.getBaseUrl() + "/files/farm-1.5.0.apk", "",
                new File(app.getCacheDir(), "upgrade.apk").getAbsolutePath(), 8738, false, true, new DownloadCallback() {
                    @Override
                    public void update(DownloadTaskInfo info, long total, long progress) {
                        running.set("upgrade".equals(info.getDownloadId()));
                    }

                    @Override
                    public void onComplete(DownloadTaskInfo info, String filePath) {
                        upgraded.set("upgrade".equals(info.getDownloadId()));
                    }
                });
        Downloads.await(() -> running.get() ? true : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        server.setFileRate(0);
        Downloads.await(() -> upgraded.get() ? true : null);
    }
}
