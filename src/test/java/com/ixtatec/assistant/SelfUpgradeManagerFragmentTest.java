package com.ixtatec.assistant;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.melvabex.common.weigdt.PagerSlidingTabStrip;
import com.melvabex.downmanager.R;
import com.melvabex.downmanager.activity.ManagerActivity;
import com.melvabex.service.download.DownloadManagerMoudle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeManagerFragmentTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Downloads.restart();
        installOldVersion("com.example.pixel");
        installOldVersion("com.example.farm");
    }

    private static void installOldVersion(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 100;
        info.versionName = "1.0.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void gamesWithNewerVersionsAreListedAndOneCanBeIgnored() throws Exception {
        DownloadManagerMoudle.getInstance().startManagerActivity(1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ManagerActivity activity = Robolectric.buildActivity(ManagerActivity.class, intent).setup().get();
        PagerSlidingTabStrip tabs = activity.findViewById(R.id.tb_title);
        ListView list = activity.findViewById(R.id.lv_upgrade_manager);

        Downloads.await(() -> "可更新(2)".contentEquals(tabs.getTab(1).getText()) ? true : null);
        assertTrue(Downloads.row(list, R.id.tv_game_name, "像素冒险") != null);
        View farm = Downloads.row(list, R.id.tv_game_name, "星际农场");

        farm.findViewById(R.id.btn_ignore).performClick();
        assertEquals("可更新(1)", tabs.getTab(1).getText().toString());
        assertEquals(null, Downloads.row(list, R.id.tv_game_name, "星际农场"));
        assertTrue(StringListStore.loadStringList().contains("102"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent count = broadcasts.get(broadcasts.size() - 1);
        assertEquals("receiver.game.upgrade.noignore.count", count.getAction());
        assertEquals(1, count.getIntExtra("noignore_count", -1));
    }
}
