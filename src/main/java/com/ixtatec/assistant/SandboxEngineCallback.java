/*
 * Gives the sandbox engine fixed host settings: the app icon for notifications and
 * unavailable-shortcut tips, a sandbox root path, a suffix for task-description labels, and false
 * for GMS auto-adding and low-memory mode.
 */
package com.ixtatec.assistant;

import android.app.PendingIntent;

import com.melvabex.service.sandbox.AbsEngineCallback;

import java.io.File;

public class SandboxEngineCallback implements AbsEngineCallback {

    @Override
    public PendingIntent createNotificationProxyIntent(int userId, String packageName, int notificationUid, String notificationTag, PendingIntent target) {
        // Returns null for every request, whatever the arguments.
        return null;
    }

    @Override
    public boolean shouldAutoAddGmsFgPkgs() {
        return false;
    }

    @Override
    public int getHostNotificationIcon() {
        return R.mipmap.app_gg_logo;
    }

    @Override
    public String getHostRootPath() {
        // Joined with File.separator, giving files/sandbox; it is a relative path, not an absolute
        // one.
        return "files" + File.separator + "sandbox";
    }

    @Override
    public String getTaskDescriptionEndLabel() {
        return "(GG魔盒)";
    }

    @Override
    public boolean isLowMemoryMode() {
        return false;
    }

    @Override
    public int getUnAvailableShortcutTips() {
        return R.mipmap.app_gg_logo;
    }
}
