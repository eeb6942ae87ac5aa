package com.melvabex.sandbox.hook;

import android.app.Application;

/**
 * What the guest runtime tells the plugin manager about the game it loads: its package once
 * ready (target is the LoadedApk), then its Application.
 */
public interface PluginCallback {
    void onPackageReady(Object target, String libraryPath);

    void onApplicationReady(Object target, Application application);
}
