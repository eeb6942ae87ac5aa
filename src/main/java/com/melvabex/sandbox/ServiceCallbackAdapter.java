package com.melvabex.sandbox;

import com.melvabex.sandbox.service.ServiceCallback;
import com.melvabex.service.sandbox.AbsUICallback;

/**
 * Passes the engine's events on to the app's UI callback.
 */
public class ServiceCallbackAdapter implements ServiceCallback {
    private final AbsUICallback callback;

    public ServiceCallbackAdapter(AbsUICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCrashed(String packageName, boolean killed) {
        callback.reportThirdAppCrash(packageName, killed);
    }

    @Override
    public void onAppProcessStart(String packageName) {
        callback.reportAppProcessStart(packageName);
    }

    @Override
    public void onPackageStart(String packageName) {
        callback.reportPackageStart(packageName);
    }

    @Override
    public void onAppExit(String packageName) {
        callback.reportAppExit(packageName);
    }

    @Override
    public int getNotificationIconOverride(String packageName) {
        return callback.getNotificationIconOverride(packageName);
    }
}
