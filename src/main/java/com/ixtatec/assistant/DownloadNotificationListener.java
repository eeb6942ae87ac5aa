package com.ixtatec.assistant;

import com.download.task.DownloadListener;
import com.download.task.DownloadTaskInfo;

/**
 * Drives one progress notification per legacy download task. The notification id is the task's
 * database row id; status values follow DownloadTask (1 ready ... 7 failed).
 */
public class DownloadNotificationListener implements DownloadListener {
    private final SparseItemStore<DownloadNotification> notifications;

    public DownloadNotificationListener(SparseItemStore<DownloadNotification> notifications) {
        this.notifications = notifications;
    }

    private int idOf(DownloadTaskInfo info) {
        return (int) info.getId();
    }

    private void ensure(DownloadTaskInfo info) {
        if (notifications.get(idOf(info)) == null) {
            String title = info.getTitle() == null ? "" : info.getTitle();
            notifications.put(new DownloadProgressNotification(idOf(info), title, ""));
        }
    }

    @Override
    public void onReady(DownloadTaskInfo info) {
        ensure(info);
        notifications.setItemValue(idOf(info), 1);
    }

    @Override
    public void onStart(DownloadTaskInfo info) {
        ensure(info);
        notifications.setItemValue(idOf(info), 2);
    }

    @Override
    public void onPause(DownloadTaskInfo info) {
        ensure(info);
        notifications.setItemValue(idOf(info), 4);
    }

    @Override
    public void onCancel(DownloadTaskInfo info) {
        DownloadNotification item = notifications.remove(idOf(info));
        if (item != null) {
            item.cancel();
        }
    }

    @Override
    public void update(DownloadTaskInfo info, long total, long progress) {
        ensure(info);
        notifications.setItemProgress(idOf(info), progress, total);
    }

    @Override
    public void onComplete(DownloadTaskInfo info, String filePath) {
        ensure(info);
        notifications.setItemValue(idOf(info), 5);
        notifications.remove(idOf(info));
    }

    @Override
    public void onFail(DownloadTaskInfo info, int errorCode, String errorMessage) {
        ensure(info);
        notifications.setItemValue(idOf(info), 7);
        notifications.remove(idOf(info));
    }
}
