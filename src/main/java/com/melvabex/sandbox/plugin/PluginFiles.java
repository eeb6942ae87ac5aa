package com.melvabex.sandbox.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvabex.common.GlobalApp;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;

public class PluginFiles {
    public static final String downloadRoot = new File(GlobalApp.CONTEXT.getFilesDir(), "plugins-download").getAbsolutePath();
    private static final File downloadDir = new File(downloadRoot, "download");
    private static final File assetsDir = new File(downloadRoot, "assets/5.3.10070");

    public static File getDownloadDir() {
        if (!downloadDir.exists()) downloadDir.mkdirs();
        return downloadDir;
    }

    public static File getPluginFile(PluginType loader) {
        return new File(getDownloadDir(), loader.getFileName());
    }

    public static void copyAssetPlugins(Context context) {
        for (PluginType type : PluginType.values()) {
            File file = new File(getAssetsDir(), type.getFileName());
            if (!file.exists()) try {
                FileUtils.copyToFile(context.getAssets().open(type.getFileName()), file);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 判断 插件 是否有新版本
     *
     * @param context    上下文
     * @param pluginType 插件类型
     */
    public static boolean hasNewerVersion(Context context, PluginType pluginType) {
        boolean hasNewerVer = false;
        File pluginFile = getPluginFile(pluginType);
        if (pluginFile.exists()) {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo downloadPlugin = pm.getPackageArchiveInfo(pluginFile.getAbsolutePath(), 0);
            if (downloadPlugin != null && TextUtils.equals(downloadPlugin.packageName, pluginType.getPkgName())) {
                PackageInfo assetsPlugin = pm.getPackageArchiveInfo(getAssetPluginFile(pluginType).getAbsolutePath(), 0);
                hasNewerVer = assetsPlugin != null && downloadPlugin.versionCode > assetsPlugin.versionCode;
            }
        }
        return hasNewerVer;
    }

    /**
     * 判断下载的插件是否需要更新到最新
     *
     * @param context 	上下文
     * @param pluginType 	插件类型
     * @param minVerCode 最小支持最新版本
     */
    public static boolean needsUpdate(Context context, PluginType pluginType, int minVerCode) {
        boolean needsUpdate = false;
        File pluginFile = getPluginFile(pluginType);
        PackageManager pm = context.getPackageManager();
        if (pluginFile.exists()) {
            PackageInfo pi = pm.getPackageArchiveInfo(pluginFile.getAbsolutePath(), 0);
            if (pi == null || pi.versionCode < minVerCode) {
                needsUpdate = true;
            }
        } else {
            needsUpdate = true;
        }
        return needsUpdate;
    }

    public static File getAssetsDir() {
        if (!assetsDir.exists()) assetsDir.mkdirs();
        return assetsDir;
    }

    public static File getAssetPluginFile(PluginType loader) {
        return new File(getAssetsDir(), loader.getFileName());
    }
}
