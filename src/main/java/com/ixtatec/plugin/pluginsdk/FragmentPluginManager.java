/*
 * Caches one FragmentPlugin per package name in a static map for the life of the process.
 */
package com.ixtatec.plugin.pluginsdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class FragmentPluginManager {
    private static Map<String, FragmentPlugin> plugins = new HashMap<>();

    public static FragmentPlugin getOrCreate(Application appContext, String packageName, String pluginPath, String dexClassPath) {
        // Only the first call for a package builds a plugin. Later calls return that plugin even
        // if pluginPath or dexClassPath differ, and a plugin whose load failed is cached too.
        if (!plugins.containsKey(packageName)) {
            plugins.put(packageName, new FragmentPlugin(appContext, pluginPath, dexClassPath));
        }
        return plugins.get(packageName);
    }

    /**
     * Returns null for a package never passed to getOrCreate.
     */
    public static FragmentPlugin find(String packageName) {
        if (plugins.containsKey(packageName)) {
            return plugins.get(packageName);
        }

        return null;
    }
}
