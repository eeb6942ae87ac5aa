/*
 * Receives sandbox UI and lifecycle reports; only package start and app exit do work, passing the
 * package name and System.currentTimeMillis() to SessionTracker.startSession and endSession. The
 * other report hooks are empty, and the value-returning methods give fixed answers whatever their
 * arguments.
 */
package com.ixtatec.assistant;

import android.content.ComponentName;
import android.content.Intent;
import android.os.ResultReceiver;

import com.melvabex.service.sandbox.AbsUICallback;

import java.util.Map;

/**
 * A game's start and exit time its play session (SessionTracker); the other report hooks are
 * no-ops, and only the value-returning methods affect the sandbox.
 */
public class SandboxUiCallback implements AbsUICallback {
    /**
     * Package-private, so only classes in this package can create it.
     */
    SandboxUiCallback() {
    }

    @Override
    public boolean reportLaunchActivityFromHistory(int userId, String pkg, ResultReceiver receiver) {
        // Returns false for every request, whatever the user, package or receiver.
        return false;
    }

    @Override
    public boolean reportAppFirstLaunch(int userId, String pkg, String installerPkg) {
        // Returns true for every first launch, whatever the installer.
        return true;
    }

    @Override
    public void reportAppProcessStart(String pkg) {

    }

    @Override
    public void reportPackageStart(String pkg) {
        // Uses wall-clock milliseconds, the same clock as reportAppExit, so the start and end
        // times passed to SessionTracker can be compared.
        SessionTracker.startSession(pkg, System.currentTimeMillis());

    }

    @Override
    public void reportNativeHelperInstalled() {

    }

    @Override
    public void reportGMSInitialize() {

    }

    @Override
    public String getDeviceId() {
        // Every caller gets the same fixed string, not a value read from the device.
        return "aaaaaa";
    }

    @Override
    public int getNotificationIconOverride(String packageName) {
        // Every package gets the platform's default app icon; packageName is ignored.
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public void reportActivityCreate(ComponentName activity) {

    }

    @Override
    public void reportActivityResume(ComponentName activity) {

    }

    @Override
    public void reportActivityPause(ComponentName activity) {

    }

    @Override
    public void reportTaskFinished(ComponentName lastTopActivity) {

    }

    @Override
    public void reportFirstActivityCreate(int userID) {

    }

    @Override
    public void reportInstallReferrer(int userId, ComponentName aliveActivityComponentName, Intent intent) {

    }

    @Override
    public void reportThirdAppLauncherActivityStart(int userID, int taskId, String packageName, String className) {

    }

    @Override
    public void onMobileAppDownloadAutoCancel(String pkgName) {

    }

    @Override
    public void reportThirdAppCrash(String processName, boolean ui) {

    }

    @Override
    public void reportAppExit(String packageName) {
        // Ends the session keyed by the same package name that reportPackageStart used.
        SessionTracker.endSession(packageName, System.currentTimeMillis());

    }

    @Override
    public void reportUserData(int userId, Map data) {

    }

    @Override
    public void reportNewAccountAdded(String accountType) {

    }

    @Override
    public int getShortCutBorderId() {
        // Reuses the app icon as the shortcut border resource.
        return R.mipmap.app_gg_logo;
    }
}
