package com.melvabex.service.sandbox;

import android.content.ComponentName;
import android.content.Intent;
import android.os.ResultReceiver;

import java.util.Map;

/**
 * Events the sandbox reports to the host app, and values it asks of it (see SandboxUiCallback).
 */
public interface AbsUICallback {

    boolean reportLaunchActivityFromHistory(int userId, String pkg, ResultReceiver receiver);

    boolean reportAppFirstLaunch(int userId, String pkg, String installerPkg);

    void reportAppProcessStart(String pkg);

    void reportPackageStart(String pkg);

    void reportNativeHelperInstalled();

    void reportGMSInitialize();

    String getDeviceId();

    int getNotificationIconOverride(String packageName);

    void reportActivityCreate(ComponentName activity);

    void reportActivityResume(ComponentName activity);

    void reportActivityPause(ComponentName activity);

    void reportTaskFinished(ComponentName lastTopActivity);

    void reportFirstActivityCreate(int userID);

    void reportInstallReferrer(int userId, ComponentName aliveActivityComponentName, Intent intent);

    void reportThirdAppLauncherActivityStart(int userID, int taskId, String packageName, String className);

    void onMobileAppDownloadAutoCancel(String pkgName);

    void reportThirdAppCrash(String processName, boolean ui);

    void reportAppExit(String packageName);

    void reportUserData(int userId, Map data);

    void reportNewAccountAdded(String accountType);

    int getShortCutBorderId();
}
