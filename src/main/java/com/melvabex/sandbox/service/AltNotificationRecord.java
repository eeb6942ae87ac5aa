package com.melvabex.sandbox.service;

/**
 * A guest's notification as the engine keeps it (the answer of enqueueNotification and
 * getNotificationRecord); the guest runtime only passes it on.
 */
public class AltNotificationRecord {
    public int vuid;
    public String packageName;
    public int id;
    public String tag;
    public android.app.Notification notification;
}
