package com.melvabex.sandbox.p;

import com.gameassist.plugin.Plugin;
import com.ixtatec.plugin.pluginsdk.PluginContext;

/**
 * A plugin loaded into the game: its file, manifest, class loader, context and entry object.
 */
public class LoadedPlugin {
    public PluginArchive archive;
    public PluginManifest manifest;
    public ClassLoader classLoader;
    public PluginContext pluginContext;
    public Plugin plugin;

    public LoadedPlugin(PluginArchive archive, ClassLoader classLoader) {
        this.archive = archive;
        this.classLoader = classLoader;
    }
}
