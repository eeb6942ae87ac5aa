package com.melvabex.sandbox.service;

/**
 * Engine events reported to the host app.
 */
public interface ServiceCallback {
    void onCrashed(String packageName, boolean killed);

    void onAppProcessStart(String packageName);

    void onPackageStart(String packageName);

    void onAppExit(String packageName);

    int getNotificationIconOverride(String packageName);
}
