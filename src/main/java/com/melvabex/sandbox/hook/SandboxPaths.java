package com.melvabex.sandbox.hook;

import android.content.Context;

import com.melvabex.sandbox.SandboxEnv;

import java.io.File;

/**
 * The sandbox's own storage, under the host's data folder (root = dataDir/hostRootPath):
 * app/PKG/base.apk and app/PKG/lib (installed packages), data/user/USER/PKG (private data),
 * storage/emulated/USER (the guest's sdcard), plugins/USER/PKG (mods and plugins),
 * system (the package registry and settings).
 */
public class SandboxPaths {

    public static File getRoot() {
        Context context = SandboxEnv.getContext();
        return new File(context.getApplicationInfo().dataDir, SandboxEnv.getHostRootPath());
    }

    public static File getAppDir(String packageName) {
        return new File(new File(getRoot(), "app"), packageName);
    }

    /** The game's APK: base.apk, or the base-TIME.apk an update put in its place. */
    public static String getApkPath(String packageName) {
        File[] apks = getAppDir(packageName).listFiles((dir, name) -> name.startsWith("base") && name.endsWith(".apk"));
        return (apks != null && apks.length > 0 ? apks[0] : new File(getAppDir(packageName), "base.apk")).getAbsolutePath();
    }

    public static String getNativeLibraryDir(String packageName) {
        return new File(getAppDir(packageName), "lib").getAbsolutePath();
    }

    public static File getUserDir(int userId) {
        return new File(new File(getRoot(), "data/user"), String.valueOf(userId));
    }

    public static String getDataDir(int userId, String packageName) {
        return new File(getUserDir(userId), packageName).getAbsolutePath();
    }

    public static String getExternalStorageRoot(int userId) {
        return new File(getRoot(), "storage/emulated/" + userId).getAbsolutePath();
    }

    public static String getSdcardRootPath(int userId) {
        return getExternalStorageRoot(userId) + File.separator;
    }

    public static String getSdcardDataPath(int userId, String packageName) {
        return getSdcardRootPath(userId) + "Android/data/" + packageName + File.separator;
    }

    public static String getExternalDataDir(int userId, String packageName) {
        return new File(getSdcardRootPath(userId) + "Android/data/" + packageName).getAbsolutePath();
    }

    public static File getPluginDir(int userId, String packageName) {
        return new File(new File(new File(getRoot(), "plugins"), String.valueOf(userId)), packageName);
    }

    public static File getSystemDir() {
        return new File(getRoot(), "system");
    }

    public static File getPackagesFile() {
        return new File(getSystemDir(), "packages.json");
    }

    /**
     * The engine's package records, which tell whether a package lives in the sandbox; null
     * before the engine is set up.
     */
    public static com.melvabex.sandbox.service.AltPackageManager getHost() {
        if (packageManager != null) {
            return packageManager;
        }
        android.content.Context context = com.melvabex.sandbox.SandboxEnv.getContext();
        return context == null ? null : com.melvabex.sandbox.service.SandboxEngine.getInstance(context).getPackageManager();
    }

    /**
     * A config file of the sandbox in system/ (e.g. the accounts of its users).
     */
    public static File getConfigFile(String name) {
        File dir = getSystemDir();
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * Points a sandbox package's ApplicationInfo at the sandbox's folders for userId (pkg null: the
     * engine looks it up; a package not in the sandbox is left as it is).
     */
    public static void fixApplicationInfo(int userId, android.content.pm.ApplicationInfo info, com.melvabex.sandbox.service.AltPackage pkg) {
        com.melvabex.sandbox.service.AltPackageManager manager = com.melvabex.sandbox.service.SandboxEngine.getInstance(SandboxEnv.getContext()).getPackageManager();
        if (pkg == null) {
            pkg = manager.getPackage(info.packageName);
        }
        if (pkg != null) {
            manager.fixApplicationInfo(userId, info, pkg);
        }
    }

    public static String getSettingsPath(int userId) {
        return new File(getUserDir(userId), "settings.cfg").getAbsolutePath();
    }

    /**
     * Where a cleared game's data folder is moved before it is deleted (same volume as data/).
     */
    public static String getBackupDir() {
        return new File(getRoot(), "backup").getAbsolutePath();
    }

    /**
     * The same for its sdcard folder (same volume as storage/).
     */
    public static String getBackupExternalDir() {
        return new File(getRoot(), "storage/backup").getAbsolutePath();
    }

    /**
     * The folder of a package's optimized dex: its app folder, so base.apk's dex is base.dex.
     */
    public static String getDexDir(String packageName, boolean create) {
        File dir = getAppDir(packageName);
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The engine's package records as the guest runtime reads them.
     */
    public static com.melvabex.sandbox.service.AltPackageManager getPackages() {
        return getHost();
    }

    /**
     * The device-protected data folder of a package for userId (data/user_de/USER/PKG).
     */
    public static String getDeviceDataDir(int userId, String packageName) {
        return new File(new File(new File(getRoot(), "data/user_de"), String.valueOf(userId)), packageName).getAbsolutePath();
    }

    /**
     * A file of a package: in its data folder for userId (inData) or in its app folder.
     */
    public static String getPackageFile(String packageName, int userId, boolean inData, String name) {
        return new File(inData ? getDataDir(userId, packageName) : getAppDir(packageName).getAbsolutePath(), name).getAbsolutePath();
    }

    /**
     * The sandbox copy of a package's APK, which its harden-mode install path is redirected to.
     */
    public static String getPluginApkPath(String packageName) {
        return getApkPath(packageName);
    }

    private static final UidPolicy uidPolicy = new UidPolicy();

    public static UidPolicy getUidPolicy() {
        return uidPolicy;
    }

    /**
     * Which uid the guests see: every guest runs under the host's uid, which only the host's own
     * package may show; no uid is forged (that needs the native library).
     */
    public static class UidPolicy {
        public boolean isForgeUid() {
            return false;
        }

        public boolean sharesHostUid(String packageName) {
            return SandboxEnv.getContext().getPackageName().equals(packageName);
        }

        public boolean sharesHostUid(String[] packageNames) {
            if (packageNames != null) {
                for (String packageName : packageNames) {
                    if (sharesHostUid(packageName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static com.melvabex.sandbox.service.AltPackageManager packageManager;

    /**
     * Extra rights the engine grants a guest process in its AltClientConfig: the engine grants
     * none (SandboxEngine.initProcess sends no capabilities), so there is nothing to apply.
     */
    public static void applyCapabilities(android.os.Bundle granted) {
    }

    /**
     * The engine's package manager this guest process was given; getHost() answers with it.
     */
    public static void attachPackageManager(com.melvabex.sandbox.service.AltPackageManager manager) {
        packageManager = manager;
    }
}
