package com.gameassist.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

/**
 * Stand-in for the in-game mod plugin API (an outside SDK, not served) that mod APKs are built
 * against: the base class of a plugin's entry class, with the members the host calls.
 */
public abstract class Plugin {
    private Context context;
    private Application hostApplication;
    private String pluginId;
    private String libraryDir;
    private String apkPath;
    private String dataDir;
    private PackageInfo packageInfo;
    private PluginManager pluginManager;

    public final void attach(Context context, Application hostApplication, String pluginId, String libraryDir,
                             String apkPath, String dataDir, PackageInfo packageInfo, PluginManager pluginManager) {
        this.context = context;
        this.hostApplication = hostApplication;
        this.pluginId = pluginId;
        this.libraryDir = libraryDir;
        this.apkPath = apkPath;
        this.dataDir = dataDir;
        this.packageInfo = packageInfo;
        this.pluginManager = pluginManager;
    }

    public abstract void OnPluginCreate();

    public String getPluginName() {
        return packageInfo != null ? packageInfo.packageName : pluginId;
    }

    public Context getContext() {
        return context;
    }

    public Application getHostApplication() {
        return hostApplication;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public HashMap<String, IBinder> getInternalServiceProxy() {
        return null;
    }

    public HashMap<ComponentName, IBinder> getServiceProxyByComponent() {
        return null;
    }

    public HashMap<String, IBinder> getServiceProxyByAction() {
        return null;
    }

    /**
     * Another plugin's call; null when this plugin does not answer it.
     */
    public Bundle pluginCall(Plugin caller, String name, int code, Bundle args) {
        return null;
    }
}
