/*
 * Shows and refreshes one ongoing download notification whose text is the base content plus a
 * status suffix picked by flag. Settings come from the DownloadManager singleton's config: tag is
 * the Context for the builder, the pending intent and string lookups; intents, when set, makes the
 * notification open those activities; and a non-zero icon replaces the default. The single builder
 * is kept in a field and reused, so each show call overwrites the previous title, text and
 * progress before posting under the same notification id.
 */
package com.ixtatec.assistant;

import android.app.Notification;
import android.app.PendingIntent;

import com.download.DownloadManager;
import com.download.R;

public class DownloadProgressNotification extends DownloadNotification {
    Notification.Builder builder = new Notification.Builder(DownloadManager.getInstance().getConfig().tag);

    public DownloadProgressNotification(int id, String title, String content) {
        super(id, title, content);
        if (DownloadManager.getInstance().getConfig().intents != null) {
            PendingIntent contentIntent = PendingIntent.getActivities(DownloadManager.getInstance().getConfig().tag, 0, DownloadManager.getInstance().getConfig().intents, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
        }
        // A zero icon means none was configured, so the library's own launcher mipmap is used
        // instead.
        if (DownloadManager.getInstance().getConfig().icon != 0)
            builder.setSmallIcon(DownloadManager.getInstance().getConfig().icon);
        else
            builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(getTitle())
                .setContentText(content);
    }

    @Override
    public void show(boolean ticker, int flag, boolean isIntermediate) {
        String text = getContent();

        // Flags 3 and 4 both append the size description built from the formatted total size and
        // the current/total progress; flags 1, 2, 5, 6 and 7 append a fixed status string, and any
        // other flag leaves the content text unchanged.
        switch (flag) {
            case 1:
                text += DownloadManager.getInstance().getConfig().tag.getString(R.string.download_status_wait);
                break;
            case 2:
                text += DownloadManager.getInstance().getConfig().tag.getString(R.string.download_status_start);
                break;
            case 3:
                text += DownloadManager.getInstance().getConfig().tag.getString(R.string.download_size_desc, ByteFormat.formatSize(getTotalBytes()), ByteFormat.formatProgress(getCurrentBytes(), getTotalBytes()));
                break;
            case 4:
                text += DownloadManager.getInstance().getConfig().tag.getString(R.string.download_size_desc, ByteFormat.formatSize(getTotalBytes()), ByteFormat.formatProgress(getCurrentBytes(), getTotalBytes()));
                break;
            case 5:
                text += DownloadManager.getInstance().getConfig().tag.getString(R.string.download_status_complete);
                break;
            case 7:
                text += DownloadManager.getInstance().getConfig().tag.getString(R.string.download_status_fail);
                break;
            case 6:
                text += DownloadManager.getInstance().getConfig().tag.getString(R.string.download_status_cancel);
                break;
            default:
                break;
        }
        builder.setContentTitle(getTitle())
                .setContentText(text);
        if (ticker)
            builder.setTicker(text);

        // Progress is current bytes times 100 over total, truncated; 512 of 2048 bytes gives 25. A
        // total of zero or less keeps the bar at 0 and also keeps the division from running.
        int progress = 0;
        if (getTotalBytes() > 0)
            progress = (int) (getCurrentBytes() * 100 / getTotalBytes());
        builder.setProgress(100, progress, !isIntermediate ? true : false);

        getNotificationManager().notify(getNotificationId(), builder.build());
    }
}
