package com.download;

import android.content.Context;
import android.content.Intent;

import com.download.task.DownloadListener;

/**
 * Settings passed to DownloadManager.init.
 */
public class DownloadConfig {
    /** Context for the database, broadcasts and the connectivity receiver. */
    public Context context;
    /** Context used to build and post the download notifications. */
    public Context tag;
    /** Directory for downloaded files; must end with a separator. */
    public String downloadPath;
    /** Pause downloads when wifi is not connected. */
    public boolean onlyWifi;
    /** Show a notification for tasks that ask for one. */
    public boolean notifyEnabled;
    /** Listener registered for every task at init, may be null. */
    public DownloadListener defaultListener;
    /** Activities started when the notification is tapped, may be null. */
    public Intent[] intents;
    /** Small icon of the notification; 0 uses the launcher icon. */
    public int icon;
}
