package com.ixtatec.assistant;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvabex.downmanager.R;
import com.melvabex.downmanager.activity.ManagerActivity;
import com.melvabex.login.AccountTests;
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
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalGameListFragmentTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Downloads.restart();
    }

    @Test
    public void anApkInTheDownloadFolderIsListedInTheLocalGamesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File apk = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/pixel.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), Downloads.apk("com.example.pixel", 200, "2.0.0", "像素冒险"));

        DownloadManagerMoudle.getInstance().startManagerActivity(2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ManagerActivity activity = Robolectric.buildActivity(ManagerActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listviewex);

        View row = Downloads.await(() -> Downloads.row(list, R.id.file_title, "像素冒险"));
        assertEquals("V:2.0.0", ((TextView) row.findViewById(R.id.file_version)).getText().toString());
    }

    @Test
    public void aNewerApkOfASandboxGameReplacesItsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApks.install("com.example.pixel", 200, "像素冒险");
        // the game's icon as the app's screens show it: its APK stays open while they do
        Drawable icon = SandboxModule.getInstance().getSandboxService().getPackageIcon("com.example.pixel");
        TestApks.game(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "com.example.pixel", 300, "像素冒险新版");

        DownloadManagerMoudle.getInstance().startManagerActivity(2);
        ManagerActivity activity = Robolectric.buildActivity(ManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.listviewex);
        Downloads.await(() -> Downloads.row(list, R.id.file_title, "像素冒险新版")).performClick();

        assertEquals("安装成功", AccountTests.latestToast());
        assertNotNull(icon);
        assertEquals(300, SandboxModule.getInstance().getPackageInfo("com.example.pixel").versionCode);
        assertEquals(300, SandboxModule.getInstance().getLocalPackages().stream()
                .filter(game -> game.getPkgName().equals("com.example.pixel")).findFirst().get().getVerCode());
    }
}
