package com.melvabex.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtatec.assistant.FakeSandboxService;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.service.sandbox.IPackageInfo;
import com.melvabex.service.sandbox.SandboxModule;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the game page tests: follow a route to the page it opens, and a sandbox fake
 * (the engine needs a device) that knows which games are in it and records what was launched.
 */
public final class GameTests {

    private GameTests() {
    }

    /** Builds the activity that the last navigation started. */
    public static <T extends Activity> T follow(Class<T> page) {
        Intent next = ShellTests.nextStarted();
        if (next == null || !page.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + page.getName() + " but got " + next);
        }
        return Robolectric.buildActivity(page, next).setup().visible().get();
    }

    /** The laid-out row of the list that shows the text. */
    public static android.view.View rowWith(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ShellTests.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + ShellTests.texts(list));
    }

    /** Routes /sandbox/provider to the fake and starts the sandbox facade again. */
    public static void useSandbox(String... installedPkgs) throws Exception {
        FakeSandboxService.packages.clear();
        Sandbox.launched.clear();
        for (String pkg : installedPkgs) {
            FakeSandboxService.packages.add(game(pkg));
        }
        ARouter.getInstance().register("/sandbox/provider", Sandbox.class);
        Field instance = SandboxModule.class.getDeclaredField("sandboxModule");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static class Sandbox extends FakeSandboxService {
        public static final List<String> launched = new ArrayList<>();

        @Override
        public void launcher(String pkgName) {
            launched.add(pkgName);
        }

        @Override
        public void launcherRebuildPackage(String pkgName, String proxyLauncherName, File proxyFile, boolean isRebuildAPK) {
            launched.add(pkgName + (proxyFile == null ? "" : ":" + proxyFile.getName()));
        }

        @Override
        public PackageInfo getPackageInfo(String pkg) {
            return getPackageInfo(pkg, 0);
        }

        @Override
        public PackageInfo getPackageInfo(String pkg, int flags) {
            if (!isInstalled(pkg)) {
                return null;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = 200;
            info.versionName = "2.0.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            return info;
        }
    }

    static IPackageInfo game(String pkgName) {
        return new IPackageInfo() {
            public int getVerCode() { return 200; }
            public String getVerName() { return "2.0.0"; }
            public long getLastUpdatetime() { return 0; }
            public String getName() { return pkgName; }
            public String getIconUrl() { return ""; }
            public String getPkgName() { return pkgName; }
            public String getInstallPluginPkgName() { return null; }
            public boolean hasMod() { return false; }
            public String getGameId() { return ""; }
        };
    }
}
