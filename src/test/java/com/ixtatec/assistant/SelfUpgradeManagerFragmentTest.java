package com.ixtatec.assistant;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.install.DummyInstallActivity;
import com.melvabex.downmanager.R;
import com.melvabex.downmanager.activity.ManagerActivity;
import com.melvabex.sandbox.TestApks;
import com.melvabex.service.download.DownloadManagerMoudle;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade tab of the download manager: the sandbox games the backend has newer versions of.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeManagerFragmentTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Downloads.restart();
        Field instance = SandboxModule.class.getDeclaredField("sandboxModule");
        instance.setAccessible(true);
        instance.set(null, null);
        TestApks.install("com.example.pixel", 100, "像素冒险");
        TestApks.install("com.example.farm", 150, "星际农场");
    }

    @Test
    public void aSandboxGameWithANewerVersionIsListedIgnoredAndUpgraded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] newer = Downloads.apk("com.example.pixel", 200, "2.0.0", "像素冒险");
        server.putFile("pixel-2.0.0.apk", newer);
        DownloadManagerMoudle.getInstance().startManagerActivity(1);
        ManagerActivity page = Robolectric.buildActivity(ManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView upgrades = page.findViewById(R.id.lv_upgrade_manager);
        ListView ignored = page.findViewById(R.id.lv_ignore_upgrade_game);

        // the farm in the sandbox is already at the backend's version
        View pixel = Downloads.await(() -> Downloads.row(upgrades, R.id.tv_game_name, "像素冒险"));
        assertEquals(null, Downloads.row(upgrades, R.id.tv_game_name, "星际农场"));
        assertEquals("版本：1.100 升级到 2.0.0", ((TextView) pixel.findViewById(R.id.tv_game_version)).getText().toString());
        assertEquals("可更新(1)", ManagerActivity.tabTitles[1]);

        pixel.findViewById(R.id.btn_ignore).performClick();
        assertEquals("可更新", ManagerActivity.tabTitles[1]);
        assertEquals(Collections.singletonList("101"), StringListStore.loadStringList());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("noignore_count", -1));
        assertEquals("已忽略(1)", ((TextView) page.findViewById(R.id.tv_ignore)).getText().toString());

        Downloads.row(ignored, R.id.tv_game_name, "像素冒险").findViewById(R.id.btn_ignore).performClick();
        assertEquals("可更新(1)", ManagerActivity.tabTitles[1]);
        assertTrue(StringListStore.loadStringList().isEmpty());

        // the sandbox copy has no signature to compare, so the upgrade downloads at once
        Downloads.shownRow(upgrades, R.id.tv_game_name, "像素冒险").findViewById(R.id.btn_action).performClick();
        File apk = new File(DownloadUtils.getDownloadDir(1), "pixel-2.0.0.apk");
        Downloads.await(() -> apk.length() == newer.length ? true : null);
        // the finished download goes on to install (on a background thread): wait for it, so none
        // of it outlives this test
        Downloads.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && DummyInstallActivity.class.getName().equals(next.getComponent().getClassName()) ? true : null;
        });
    }
}
