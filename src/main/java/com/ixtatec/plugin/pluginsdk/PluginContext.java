package com.ixtatec.plugin.pluginsdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The context a plugin runs in: the host's context, with the plugin APK's class loader, assets and
 * resources.
 */
public class PluginContext extends ContextWrapper {
    private final File pluginApk;
    private final ClassLoader classLoader;
    private AssetManager assets;
    private Resources resources;

    public PluginContext(Context base, File pluginApk, ClassLoader classLoader) {
        super(base);
        this.pluginApk = pluginApk;
        this.classLoader = classLoader;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public AssetManager getAssets() {
        if (assets == null) {
            try {
                AssetManager manager = AssetManager.class.newInstance();
                Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.setAccessible(true);
                addAssetPath.invoke(manager, pluginApk.getAbsolutePath());
                assets = manager;
            } catch (Exception e) {
                e.printStackTrace();
                return super.getAssets();
            }
        }
        return assets;
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            Resources host = super.getResources();
            resources = new Resources(getAssets(), host.getDisplayMetrics(), host.getConfiguration());
        }
        return resources;
    }
}
