package com.melvabex.sandbox.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.melvabex.common.GlobalApp;

import java.io.File;

public class PluginResolver {
    /**
     * 解析 mod 与 loader 以及 controller 的依赖关系
     * @param modManifestFile mod 的 Manifest
     * @return key为加载 mod 所需的 loader 的 file 对象。
     * value 为 loader 加载 mod 相关数据所需的 inspector 的 file 对象。
     * 如果都不符合以上条件，则返回 null。
     */
    public static Pair<File, File> resolvePlugins(Context context, File modManifestFile) {
        // mod 实际上支持的 loader 版本
        int modSupportedLoaderVerCode = 0;
        PackageManager pm = context.getPackageManager();
        // 当前拥有的 loader
        File currLoader = chooseLoader(context);
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(currLoader.getAbsolutePath(), 0);
        // 当前 loader 的版本号
        if (pkgInfo != null) {
            int currLoaderVerCode = pkgInfo.versionCode;
            // 检查 mod 实际上支持的 loader 版本
            modSupportedLoaderVerCode = getSupportVersion(pm, modManifestFile);
            // 当前拥有的 inspector
            File currInspector = chooseController(context);
            // inspector 所需的 loader 版本
            int currLoaderSupportedInspectorVerCode = getSupportVersion(pm, currInspector);
            // mod 加载所需 loader 版本不高于 所持有的 loader 版本，
            // inspector 所需 loader 版本也不高于 所持有的 loader 版本，
            // 则 loader 与 inspector 就可以加载 mod
            if (modSupportedLoaderVerCode <= currLoaderVerCode && currLoaderSupportedInspectorVerCode <= currLoaderVerCode) {
                return Pair.create(currLoader, currInspector);
            }
        }
        // loader 与 inspector 都不符合条件
        return null;
    }

    private static int getSupportVersion(PackageManager pm, File plugin) {
        // 读取 meta-data 中的 Support 值
        PackageInfo manifest = pm.getPackageArchiveInfo(plugin.getAbsolutePath(), PackageManager.GET_META_DATA);
        int supportedVerCode = 0;
        if (manifest != null && manifest.applicationInfo.metaData != null) {
            Bundle metaData = manifest.applicationInfo.metaData;
            if (metaData.keySet().contains("Support")) {
                    supportedVerCode = metaData.getInt("Support");
            }
        }
        return supportedVerCode;
    }

    /**
     * @return 内置或者已下载的 loader 中版本较高者
     */
    private static File chooseLoader(Context context) {
        PackageManager pm = context.getPackageManager();
        // 已下载的 loader
        File downloadedLoader = PluginFiles.getPluginFile(PluginType.loader);
        int downloadedLoaderVerCode = 0;
        if (downloadedLoader.exists()) {
            PackageInfo downloadedLoaderManifest = pm.getPackageArchiveInfo(downloadedLoader.getAbsolutePath(), 0);
            if (downloadedLoaderManifest != null) {
                downloadedLoaderVerCode = downloadedLoaderManifest.versionCode;
            }
        }

        // 内置的 loader
        File builtinLoader = PluginFiles.getAssetPluginFile(PluginType.loader);
        int builtinLoaderVerCode = 0;
        if (builtinLoader.exists()) {
            PackageInfo builtinLoaderManifest = pm.getPackageArchiveInfo(builtinLoader.getAbsolutePath(), 0);
            if (builtinLoaderManifest != null) {
                builtinLoaderVerCode = builtinLoaderManifest.versionCode;
            }
        }
        return downloadedLoaderVerCode > builtinLoaderVerCode ? downloadedLoader : builtinLoader;
    }

    public static boolean hasTargetPackage(String archivePath) {
        boolean hasTarget = false;
        try {
            PackageManager pm = GlobalApp.CONTEXT.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_META_DATA);
            Bundle metaData = pi.applicationInfo.metaData;
            hasTarget = !TextUtils.isEmpty(metaData.getString("Target0"));
        } catch (Exception e) {
        }
        return hasTarget;
    }

    public static PluginArchiveInfo parsePluginInfo(String archivePath) {
        PackageManager pm = GlobalApp.CONTEXT.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_META_DATA);
        return pi == null ? null : new PluginArchiveInfo(archivePath);
    }

    /**
     * @return 内置或者已下载的 inspector 中 Support 值较高者，相同时取内置的
     */
    private static File chooseController(Context context) {
        PackageManager pm = context.getPackageManager();
        // 已下载的 inspector
        File downloadedInspector = PluginFiles.getPluginFile(PluginType.controller);
        int downloadedSupportVer = getSupportVersion(pm, downloadedInspector);
        // 内置的 inspector
        File builtinInspector = PluginFiles.getAssetPluginFile(PluginType.controller);
        int builtinSupportVer = getSupportVersion(pm, builtinInspector);
        return downloadedSupportVer > builtinSupportVer ? downloadedInspector : builtinInspector;
    }
}
