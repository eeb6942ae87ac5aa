package com.melvabex.sandbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixtatec.assistant.SandboxLog;
import com.melvabex.common.base.CustomToast;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.p.FileUtils;
import com.melvabex.sandbox.plugin.PluginArchiveInfo;
import com.melvabex.sandbox.plugin.PluginFiles;
import com.melvabex.sandbox.plugin.PluginResolver;
import com.melvabex.sandbox.plugin.PluginType;
import com.melvabex.sandbox.service.AltPackage;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.SandboxEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * The app's way into the engine: install, list and remove games and their plugins, per-game
 * settings, data and launch. Mods and plugins of a game live in plugins/USER/PKG.
 */
public class SandboxManager {

    private static AltPackageManager packages(Context context) {
        return SandboxEngine.getInstance(context).getPackageManager();
    }

    private static Context host() {
        return SandboxEnv.getContext();
    }

    public static int installFromPath(Context context, int userId, String packageName, String apkPath) {
        return packages(context).installPackage(userId, packageName, apkPath == null ? null : new File(apkPath));
    }

    /**
     * Installs a package that is installed on the device, from the device's copy of it.
     */
    public static int installApp(Context context, int userId, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return packages(context).installPackage(userId, packageName, info.sourceDir == null ? null : new File(info.sourceDir));
        } catch (PackageManager.NameNotFoundException e) {
            return AltPackageManager.INSTALL_FAILED_INVALID_URI;
        }
    }

    public static int uninstallApp(Context context, int userId, String packageName) {
        SandboxEngine.getInstance(context).forceStop(userId, packageName);
        return packages(context).uninstallPackage(userId, packageName);
    }

    /**
     * Installs the package again from where it came (its APK, else the device's copy).
     */
    public static int refreshFromSource(Context context, int userId, String packageName) {
        AltPackage pkg = packages(context).getPackage(packageName);
        if (pkg != null && pkg.sourcePath != null && new File(pkg.sourcePath).isFile()) {
            return packages(context).installPackage(userId, packageName, new File(pkg.sourcePath));
        }
        return installApp(context, userId, packageName);
    }

    public static boolean isInstalled(Context context, int userId, String packageName) {
        return packages(context).isInstalled(userId, packageName);
    }

    public static Set<String> getInstalledPackageNames(Context context, int userId) {
        return packages(context).getInstalledPackageNames(userId);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfoWithFlags(context, packageName, 0);
    }

    public static PackageInfo getPackageInfoWithFlags(Context context, String packageName, int flags) {
        return packages(context).getPackageInfo(DefaultUser.userId, packageName, flags);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return null;
        }
        return info.applicationInfo.loadIcon(context.getPackageManager());
    }

    public static void openHome(Context context, int userId, String packageName) {
        Intent intent = packages(context).getLaunchIntentForPackage(userId, packageName);
        if (intent == null) {
            SandboxLog.warn("%s has no launcher activity in user %d", packageName, userId);
            return;
        }
        SandboxEngine.getInstance(context).startActivity(userId, intent);
    }

    public static void launchActivity(Context context, int userId, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(packageName, className);
        SandboxEngine.getInstance(context).startActivity(userId, intent);
    }

    public static String getDataDir(int userId, String packageName) {
        return SandboxPaths.getDataDir(userId, packageName);
    }

    public static String getAppDataDir(int userId, String packageName) {
        return SandboxPaths.getExternalDataDir(userId, packageName);
    }

    /**
     * Clears a game's data (private and sdcard data; the folders stay) and tells how many bytes
     * were freed. The game is stopped first.
     */
    public static long computeFreedSpace(Context context, int userId, String packageName) {
        prepareUserPackage(context, userId, packageName);
        long freed = 0;
        for (String dir : new String[]{getDataDir(userId, packageName), getAppDataDir(userId, packageName)}) {
            File[] children = new File(dir).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                freed += FileUtils.sizeOf(child);
                FileUtils.rm(child);
            }
        }
        return freed;
    }

    /**
     * Stops the game so that it starts afresh.
     */
    public static void prepareUserPackage(Context context, int userId, String packageName) {
        SandboxEngine.getInstance(context).forceStop(userId, packageName);
    }

    public static void renameLabel(int userId, String packageName, final String label) {
        packages(host()).updateUserState(userId, packageName, state -> state.renamedLabel = TextUtils.isEmpty(label) ? null : label);
    }

    public static void setDisplayCompatibility(int userId, String packageName, final boolean enabled) {
        packages(host()).updateUserState(userId, packageName, state -> state.displayCompatibility = enabled);
    }

    public static void setHardenApkLoading(int userId, String packageName, final boolean enabled) {
        packages(host()).updateUserState(userId, packageName, state -> state.hardenApkLoading = enabled);
    }

    public static void setNoGmsFramework(Context context, int userId, String packageName, final boolean enabled) {
        packages(context).updateUserState(userId, packageName, state -> state.noGmsFramework = enabled);
    }

    public static void setUseDummyGms(Context context, int userId, String packageName, final boolean enabled) {
        packages(context).updateUserState(userId, packageName, state -> state.useDummyGms = enabled);
    }

    public static void enableNotification(Context context, int userId, String packageName, final boolean enabled) {
        packages(context).updateUserState(userId, packageName, state -> state.notificationEnabled = enabled);
    }

    /**
     * One user's settings of a game, or null when it is not installed for that user.
     */
    public static AltPackage.UserState getUserState(Context context, int userId, String packageName) {
        AltPackage pkg = packages(context).getPackage(packageName);
        return pkg == null ? null : pkg.getUserState(userId);
    }

    // ---- plugins and mods ----

    public static File getPluginDir(int userId, String packageName) {
        return SandboxPaths.getPluginDir(userId, packageName);
    }

    /**
     * The plugin of the given type that the app has: the downloaded one when it is newer, else
     * the one built in (copied out of the assets).
     */
    private static File pluginOfType(Context context, PluginType type) {
        if (PluginFiles.hasNewerVersion(context, type)) {
            return PluginFiles.getPluginFile(type);
        }
        PluginFiles.copyAssetPlugins(context);
        return PluginFiles.getAssetPluginFile(type);
    }

    /**
     * Puts the plugin center into the game's plugin folder (and the licence module for a
     * purchased game).
     */
    public static void installInnerPlugins(String packageName, boolean purchased, boolean showToast) {
        Context context = host();
        File dir = getPluginDir(DefaultUser.userId, packageName);
        boolean installed = copyInto(pluginOfType(context, PluginType.center), new File(dir, PluginType.center.getFileName()));
        if (purchased) {
            copyInto(pluginOfType(context, PluginType.lvl), new File(dir, PluginType.lvl.getFileName()));
        }
        if (!installed && showToast) {
            CustomToast.showText("插件安装失败");
        }
    }

    /**
     * Installs a mod for a game: the mod goes into the game's plugin folder under its package
     * name, with the loader and controller that can run it. Null when the file is no plugin.
     */
    public static File installPluginFile(Context context, int userId, String packageName, File pluginFile) {
        PluginArchiveInfo info = pluginFile == null ? null : PluginResolver.parsePluginInfo(pluginFile.getAbsolutePath());
        if (info == null) {
            return null;
        }
        File dir = getPluginDir(userId, packageName);
        File target = new File(dir, info.getPkgName() + ".apk");
        if (!copyInto(pluginFile, target)) {
            return null;
        }
        android.util.Pair<File, File> runtime = PluginResolver.resolvePlugins(context, pluginFile);
        if (runtime != null) {
            copyInto(runtime.first, new File(dir, PluginType.loader.getFileName()));
            copyInto(runtime.second, new File(dir, PluginType.controller.getFileName()));
        }
        return target;
    }

    public static File installPluginWithController(Context context, int userId, String packageName, File pluginFile, File signFile) {
        File installed = installPluginFile(context, userId, packageName, pluginFile);
        if (installed != null && signFile != null && signFile.isFile()) {
            copyInto(signFile, new File(getPluginDir(userId, packageName), signFile.getName()));
        }
        return installed;
    }

    public static boolean installPluginBundle(Context context, int userId, String packageName, File pluginFile) {
        return installPluginFile(context, userId, packageName, pluginFile) != null;
    }

    public static File installPluginStream(Context context, int userId, String packageName, InputStream plugin) {
        File temp = new File(context.getCacheDir(), "plugin-" + System.nanoTime() + ".apk");
        try {
            FileUtils.copyToFile(plugin, temp);
            return installPluginFile(context, userId, packageName, temp);
        } catch (IOException e) {
            SandboxLog.warn("plugin for %s not read", e, packageName);
            return null;
        } finally {
            temp.delete();
        }
    }

    public static void uninstallPlugin(Context context, int userId, String packageName, String pluginPackage) {
        new File(getPluginDir(userId, packageName), pluginPackage + ".apk").delete();
    }

    /**
     * Removes every plugin of the game.
     */
    public static void uninstallAllPlugins(Context context, int userId, String packageName) {
        File[] files = getPluginDir(userId, packageName).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.rm(file);
            }
        }
    }

    public static void removePluginDir(int userId, String packageName) {
        FileUtils.rm(getPluginDir(userId, packageName));
    }

    public static boolean isPluginFile(Context context, File file) {
        return file != null && file.isFile() && PluginResolver.hasTargetPackage(file.getAbsolutePath());
    }

    /**
     * Whether a mod fits the game installed in the sandbox: the mod names the game as its target
     * and the installed version among the versions it was made for.
     */
    public static boolean isPluginAvailable(Context context, String packageName, String pluginPath) {
        PluginArchiveInfo info = PluginResolver.parsePluginInfo(pluginPath);
        PackageInfo game = getPackageInfo(context, packageName);
        if (info == null || game == null || TextUtils.isEmpty(info.getMatchPkgs()) || TextUtils.isEmpty(info.getMatchVercode())) {
            return false;
        }
        return inList(info.getMatchPkgs(), packageName) && inList(info.getMatchVercode(), String.valueOf(game.versionCode));
    }

    /**
     * Whether value is one of the comma-separated entries of list.
     */
    static boolean inList(String list, String value) {
        for (String entry : list.split(",")) {
            if (entry.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean copyInto(File source, File target) {
        if (source == null || !source.isFile()) {
            return false;
        }
        try {
            FileUtils.copyToFile(new FileInputStream(source), target);
            return true;
        } catch (IOException e) {
            SandboxLog.warn("copy %s failed", e, source);
            return false;
        }
    }
}
