package com.gameassist.plugin;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the in-game mod plugin API (outside SDK, not served): what the host offers plugins.
 */
public interface PluginManager {
    Bundle call(Plugin plugin, String name, int code, Bundle args);

    Plugin getLoadedPlugin(Plugin plugin, String name);

    List<Plugin> getLoadedPlugins(Plugin plugin);

    void registerActivityCallback(Plugin plugin, ActivityCallback callback);

    void registerClassLoaderOverride(Plugin plugin, ClassLoader loader, ClassLoaderCallback callback);

    void unregisterActivityCallback(Plugin plugin, ActivityCallback callback);
}
