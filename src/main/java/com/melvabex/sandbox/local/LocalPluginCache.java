/*
 * Keeps the plugin archives known to the sandbox in a map keyed by each plugin's own package name
 * and persists the whole map as one Java-serialized file under the app's files directory.
 * addPlugin and removePlugin change the map and then call the synchronized save(), which rewrites
 * the file. load() replaces the map with the file's contents. Unlike LocalGameCache, this cache
 * never prunes entries.
 */
package com.melvabex.sandbox.local;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melvabex.common.GlobalApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 插件文件本地cache
 */

public class LocalPluginCache {

    public static final String cacheFilePath = GlobalApp.CONTEXT.getFilesDir().getAbsolutePath() + File.separator + "localsandboxplugin" + File.separator + "localplugin";
    private static final ConcurrentMap<String, LocalPluginInfo> pluginInfoMap = new ConcurrentHashMap<>();

    /**
     * Returns the live map rather than a copy; changes made through it are not saved until save()
     * runs.
     */
    public static Map<String, LocalPluginInfo> getPlugins() {
        return pluginInfoMap;
    }

    /**
     * Reads the package name and version from the archive file itself. If the archive can't be
     * parsed, nothing is added or saved. Because the key is the archive's package name, adding a
     * newer file of the same plugin replaces the older entry.
     */
    public static void addPlugin(Context ctx, String supportGamePkgName, String pluginFilePath, String pluginId, String pluginName){
        LocalPluginInfo info = new LocalPluginInfo();
        PackageInfo packageInfo = ctx.getPackageManager().getPackageArchiveInfo(pluginFilePath, 0);
        if (packageInfo != null) {
            info.setPluginFile(new File(pluginFilePath));
            info.setPluginPkgName(packageInfo.packageName);
            info.setPluginName(pluginName);
            info.setPluginVerCode(packageInfo.versionCode);
            info.setPluginVerName(packageInfo.versionName);
            info.setPluginId(pluginId);
            info.setSupportPackage(supportGamePkgName);
            pluginInfoMap.put(packageInfo.packageName, info);
            save();
        }
    }

    /**
     * Null, empty and unknown names are ignored without saving.
     */
    public static void removePlugin(String pluginPkgName){
        if (!TextUtils.isEmpty(pluginPkgName)) {
            if (pluginInfoMap.containsKey(pluginPkgName)) {
                pluginInfoMap.remove(pluginPkgName);
                save();
            }
        }
    }

    public static synchronized void save(){
        try {
            File cacheFile = new File(cacheFilePath);
            cacheFile.getParentFile().mkdirs();
            cacheFile.delete();
            cacheFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(cacheFile);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                out.writeObject(pluginInfoMap);
                out.flush();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The streams are closed before the map is applied. On any read failure the file is deleted
     * and the in-memory map is left as it was.
     */
    public static void load(){
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            try {
                Map<String, LocalPluginInfo> map;
                try (FileInputStream fis = new FileInputStream(cacheFile);
                     ObjectInputStream in = new ObjectInputStream(fis)) {
                    map = (Map<String, LocalPluginInfo>) in.readObject();
                }
                if (map != null) {
                    pluginInfoMap.clear();
                    pluginInfoMap.putAll(map);
                }
            } catch (Exception e) {
                cacheFile.delete();
            }
        }
    }

}
