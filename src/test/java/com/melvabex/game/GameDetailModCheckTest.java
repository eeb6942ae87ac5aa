package com.melvabex.game;

import android.graphics.drawable.Drawable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.IModInfo;
import com.melvabex.service.sandbox.IPluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The local mod safety check: opening a game's detail page sends the game's sandbox mods to
 * dealUserLocalMod, and a mod the backend blocks (seed: blockedMods) is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailModCheckTest {
    static File modFile;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        GameTests.useSandbox("com.example.pixel");
        ARouter.getInstance().register("/sandbox/provider", ModSandbox.class);
        modFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "unsafe-mod.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(modFile))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\n".getBytes("UTF-8"));
            zip.closeEntry();
        }
    }

    @Test
    public void aBlockedLocalModIsDeletedWhenTheDetailPageOpens() throws Exception {
        GameModule.getInstance().gameDetail("101", "com.example.pixel");
        GameTests.follow(GameDetailActivity.class);
        ShellTests.waitFor(() -> !modFile.exists());
        assertEquals("com.melvabex.game.unsafemod", server.lastRequest("dealUserLocalMod")
                .getAsJsonArray("mods").get(0).getAsJsonObject().get("pkgName").getAsString());
    }

    public static class ModSandbox extends GameTests.Sandbox {
        @Override
        public List<IPluginInfo> getLocalPlugins(String packageName) {
            if (!"com.example.pixel".equals(packageName) || !modFile.exists()) {
                return new ArrayList<>();
            }
            return Collections.singletonList(new IPluginInfo() {
                public String getPluginPkgName() { return "com.melvabex.game.unsafemod"; }
                public String getSupportPkgName() { return packageName; }
                public File getPluginFile() { return modFile; }
            });
        }

        @Override
        public IModInfo parsePlugin(String path) {
            return new IModInfo() {
                public String getLabel() { return "不安全的MOD"; }
                public String getDesc() { return ""; }
                public int getVercode() { return 3; }
                public String getVername() { return "1.0"; }
                public String getPkgName() { return "com.melvabex.game.unsafemod"; }
                public String getMatchPkgs() { return "com.example.pixel"; }
                public String getMatchVercode() { return "200"; }
                public Drawable getIcon() { return null; }
                public long getSize() { return new File(path).length(); }
                public String getFilePath() { return path; }
            };
        }
    }
}
