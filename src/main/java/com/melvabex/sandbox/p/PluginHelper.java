package com.melvabex.sandbox.p;

import android.content.pm.ApplicationInfo;

import com.melvabex.common.GlobalApp;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.SandboxManager;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.service.AltPackage;
import com.melvabex.sandbox.service.SandboxEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * The engine's per-game plugin records.
 */
public class PluginHelper {

    /**
     * Counts one more crash of the game for that user (AltPackage.UserState.crashCount).
     */
    public static void increaseCrashRecord(int userId, String packageName) {
        SandboxEngine.getInstance(GlobalApp.CONTEXT).getPackageManager()
                .updateUserState(userId, packageName, state -> state.crashCount++);
    }

    public static boolean isUsingDummyGMSService(int userId, String packageName) {
        AltPackage.UserState state = SandboxManager.getUserState(GlobalApp.CONTEXT, userId, packageName);
        return state != null && state.useDummyGms;
    }

    /**
     * Loads every plugin APK in the game's plugin folder with its own class loader, keyed by the
     * APK's path. Each plugin gets a data folder (with its native libraries) in the game's data.
     */
    public static Map<String, LoadedPlugin> loadAllPlugins(ApplicationInfo game, ClassLoader parent) {
        Map<String, LoadedPlugin> plugins = new HashMap<>();
        File[] files = SandboxPaths.getPluginDir(DefaultUser.userId, game.packageName).listFiles();
        if (files == null) {
            return plugins;
        }
        for (File apk : files) {
            if (!apk.isFile() || !apk.getName().endsWith(".apk")) {
                continue;
            }
            PluginArchive archive = new PluginArchive(apk, new File(game.dataDir, "plugins/" + apk.getName().replaceFirst("\\.apk$", "")));
            File optimized = new File(archive.getDataDir(), "dex");
            optimized.mkdirs();
            new File(archive.getLibraryDir()).mkdirs();
            plugins.put(archive.getApkPath(), new LoadedPlugin(archive,
                    new DexClassLoader(archive.getApkPath(), optimized.getAbsolutePath(), archive.getLibraryDir(), parent)));
        }
        return plugins;
    }

    public static boolean getDisplayCompatibility(int userId, String packageName) {
        AltPackage.UserState state = SandboxManager.getUserState(GlobalApp.CONTEXT, userId, packageName);
        return state != null && state.displayCompatibility;
    }

    public static boolean isHardenAPKLoadingMode(int userId, String packageName) {
        AltPackage.UserState state = SandboxManager.getUserState(GlobalApp.CONTEXT, userId, packageName);
        return state != null && state.hardenApkLoading;
    }
}
