package com.melvabex.service.sandbox;

import android.app.PendingIntent;

/**
 * What the host app tells the sandbox engine (see SandboxEngineCallback).
 */
public interface AbsEngineCallback {

    PendingIntent createNotificationProxyIntent(int userId, String packageName, int notificationUid, String notificationTag, PendingIntent target);

    boolean shouldAutoAddGmsFgPkgs();

    int getHostNotificationIcon();

    String getHostRootPath();

    String getTaskDescriptionEndLabel();

    boolean isLowMemoryMode();

    int getUnAvailableShortcutTips();
}
