package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.install.DummyInstallActivity;
import com.melvabex.downmanager.R;
import com.melvabex.downmanager.activity.ManagerActivity;
import com.melvabex.service.download.DownloadManagerMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFragmentTest {
    private static BackendServer server;
    private Application app;
    private byte[] apk;
    private File file;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Downloads.restart();
        app = RuntimeEnvironment.getApplication();
        apk = Downloads.apk("com.example.pixel", 200, "2.0.0", "像素冒险");
        server.putFile("pixel-2.0.0.apk", apk);
        file = new File(DownloadUtils.getDownloadDir(1), "pixel-2.0.0.apk");
    }

    @After
    public void tearDown() {
        server.setFileRate(0);
    }

    private void startDownload() {
        GlobalDownloadListeners.getInstance().enqueue(DownloadUtils.createTask(server.getBaseUrl() + "/files/pixel-2.0.0.apk",
                1, "像素冒险", DownloadTaskUtils.buildGameJson("com.example.pixel", "101", "", 200, false)), null);
    }

    private ListView openDownloadList() {
        DownloadManagerMoudle.getInstance().startManagerActivity();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ManagerActivity activity = Robolectric.buildActivity(ManagerActivity.class, intent).setup().get();
        return activity.findViewById(R.id.download_manager_listview);
    }

    private View rowWithAction(ListView list, String action) throws InterruptedException {
        return Downloads.await(() -> {
            View row = Downloads.row(list, R.id.download_title, "像素冒险");
            return row != null && action.contentEquals(((TextView) row.findViewById(R.id.download_action)).getText()) ? row : null;
        });
    }

    /** A long press on the game's row, then OK in the dialog it opens. */
    private static void deleteRow(ListView list) {
        Downloads.shownRow(list, R.id.download_title, "像素冒险").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
    }

    private static String desc(View row) {
        return ((TextView) row.findViewById(R.id.download_desc)).getText().toString();
    }

    /**
     * The row of the finished download, once the installer the app opens by itself has started.
     */
    private View finishedRow(ListView list) throws InterruptedException {
        View row = rowWithAction(list, "安装");
        Downloads.await(() -> shadowOf(app).getNextStartedActivity());
        return row;
    }

    @Test
    public void aGameDownloadShowsInTheListPausesResumesFinishesAndIsReported() throws Exception {
        ListView list = openDownloadList();
        int reported = server.downloadCount("101");
        // the server sends the first 256 bytes, then holds the rest back for 4 s
        server.setFileRate(64);
        startDownload();

        View running = rowWithAction(list, "暂停");
        assertEquals(View.VISIBLE, running.findViewById(R.id.download_progress).getVisibility());
        running.findViewById(R.id.download_action).performClick();
        View paused = rowWithAction(list, "继续");
        assertEquals("已暂停", desc(paused));

        server.setFileRate(0);
        paused.findViewById(R.id.download_action).performClick();
        View done = rowWithAction(list, "安装");
        assertEquals("下载完成", desc(done));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // the finished game is reported to the server and handed to the installer
        Downloads.await(() -> server.downloadCount("101") == reported + 1 ? true : null);
        Intent install = Downloads.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(DummyInstallActivity.class.getName(), install.getComponent().getClassName());
    }

    @Test
    public void installingAFinishedDownloadOpensTheSystemInstaller() throws Exception {
        startDownload();
        ListView list = openDownloadList();
        finishedRow(list).findViewById(R.id.download_action).performClick();

        Intent install = Downloads.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(file.getAbsolutePath(), install.getStringExtra("filePath"));
        DummyInstallActivity installer = Robolectric.buildActivity(DummyInstallActivity.class, install).create().get();
        Intent view = shadowOf(installer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());

        // the installer is told the game's package, so an install the user finishes is counted for it
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.pixel";
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(installer).receiveResult(view, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.startsWith("event Action_Install_Complete") && l.msg.contains("com.example.pixel")));
    }

    @Test
    public void deletingADownloadRemovesItsRowAndFile() throws Exception {
        startDownload();
        ListView list = openDownloadList();
        finishedRow(list);
        deleteRow(list);

        assertNull(Downloads.row(list, R.id.download_title, "像素冒险"));
        assertFalse(file.exists());
        assertNull(Downloads.row(openDownloadList(), R.id.download_title, "像素冒险"));
    }

    @Test
    public void aDeletedDownloadStartedAgainShowsItsRowAgain() throws Exception {
        startDownload();
        ListView list = openDownloadList();
        finishedRow(list);
        deleteRow(list);
        assertNull(Downloads.row(list, R.id.download_title, "像素冒险"));

        startDownload();
        // its row comes back and follows it to the end, so nothing runs on into the next test
        finishedRow(list);
    }

    @Test
    public void recommendedGamesAreShownBelowTheList() throws Exception {
        ListView list = openDownloadList();
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        Downloads.await(() -> Downloads.showsText(footer, "像素冒险") && Downloads.showsText(footer, "星际农场") ? true : null);
    }
}
