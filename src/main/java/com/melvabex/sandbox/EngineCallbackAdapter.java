package com.melvabex.sandbox;

import android.app.PendingIntent;

import com.melvabex.service.sandbox.AbsEngineCallback;

/**
 * The engine's view of what the host app tells it (notification icon, root path, labels...).
 * A missing app callback gives the engine's defaults.
 */
public class EngineCallbackAdapter {
    public static final String DEFAULT_ROOT_PATH = "files/sandbox";
    private final AbsEngineCallback callback;

    public EngineCallbackAdapter(AbsEngineCallback callback) {
        this.callback = callback;
    }

    public PendingIntent createNotificationProxyIntent(int userId, String packageName, int id, String tag, PendingIntent target) {
        return callback == null ? null : callback.createNotificationProxyIntent(userId, packageName, id, tag, target);
    }

    public boolean shouldAutoAddGmsFgPkgs() {
        return callback != null && callback.shouldAutoAddGmsFgPkgs();
    }

    public int getHostNotificationIcon() {
        return callback == null ? android.R.drawable.sym_def_app_icon : callback.getHostNotificationIcon();
    }

    public String getHostRootPath() {
        String path = callback == null ? null : callback.getHostRootPath();
        return path == null || path.isEmpty() ? DEFAULT_ROOT_PATH : path;
    }

    public String getTaskDescriptionEndLabel() {
        return callback == null ? "" : callback.getTaskDescriptionEndLabel();
    }

    public boolean isLowMemoryMode() {
        return callback != null && callback.isLowMemoryMode();
    }

    public int getUnAvailableShortcutTips() {
        return callback == null ? 0 : callback.getUnAvailableShortcutTips();
    }
}
