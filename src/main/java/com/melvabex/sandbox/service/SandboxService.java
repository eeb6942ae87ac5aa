package com.melvabex.sandbox.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The engine's notification service: a sandbox user's notification is posted by the host under
 * a tag that names the user and the package, so users and packages never replace each other's.
 */
public class SandboxService {
    private final NotificationManager notificationManager;

    public SandboxService(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String hostTag(int userId, String packageName, String tag) {
        return userId + "|" + packageName + "|" + tag;
    }

    public void enqueueNotification(int userId, String packageName, int id, String tag, Notification notification, String opPackageName, int[] idOut) {
        notificationManager.notify(hostTag(userId, packageName, tag), id, notification);
        if (idOut != null && idOut.length > 0) {
            idOut[0] = id;
        }
    }

    public void cancelNotification(int userId, String packageName, int id, String tag) {
        notificationManager.cancel(hostTag(userId, packageName, tag), id);
    }

    /**
     * A guest receiver of DOWNLOAD_COMPLETE: the intent it gets, or null to drop it. The engine
     * keeps no record of whose download it was, so every completion is passed on.
     */
    public android.content.Intent onDownloadComplete(int userId, android.content.Intent intent, android.content.ComponentName receiver) throws android.os.RemoteException {
        return intent;
    }

    /**
     * The store's download of a game that is already in the sandbox was dropped.
     */
    public void onDuplicateDownload(String packageName) throws android.os.RemoteException {
        com.ixtatec.assistant.SandboxLog.info("dropped a duplicate download of %s", packageName);
    }
}
