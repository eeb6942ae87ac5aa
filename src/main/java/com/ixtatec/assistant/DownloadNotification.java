/*
 * Base class for a download notification that keeps progress and byte counts and leaves drawing to
 * a subclass's show. Callers set a percentage with setProgressStatus or byte counts with
 * updateProgress, then refresh; refresh tells show whether the progress moved since the last
 * refresh.
 */
package com.ixtatec.assistant;

import android.app.NotificationManager;
import android.content.Context;

import com.download.DownloadManager;

public abstract class DownloadNotification {
    private NotificationManager notificationManager;
    private int progress = 0;
    private int lastProgress = 0;
    private int notificationId;

    private String title;
    private String content;

    private long currentBytes;
    private long totalBytes;

    public DownloadNotification(int notificationId, String title, String content) {
        this.notificationId = notificationId;
        this.title = title;
        this.content = content;
    }


    public void cancel() {
        getNotificationManager().cancel(notificationId);
    }

    public void setProgressStatus(int progress) {
        this.progress = progress;
    }

    /**
     * Stores byte counts only; progress stays whatever setProgressStatus last set, and the refresh
     * is flagged as from the user.
     */
    public void updateProgress(long current, long total) {
        currentBytes = current;
        totalBytes = total;
        refresh(true);
    }

    public void refresh(boolean fromUser) {
        // Argument order matters: hasProgressChanged runs before syncProgress copies progress into
        // lastProgress. With progress 40 and lastProgress 30, show gets true and 40; a second
        // refresh with no new status gets false and 40.
        show(hasProgressChanged(), syncProgress(), fromUser);
    }


    public abstract void show(boolean hasProgressChanged, int progress, boolean fromUser);

    protected NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Fetched from the download manager's configured tag on first use, then cached.
            notificationManager = (NotificationManager) DownloadManager.getInstance().getConfig().tag.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int syncProgress() {
        lastProgress = progress;
        return progress;
    }

    public boolean hasProgressChanged() {
        return lastProgress != progress;
    }
}
