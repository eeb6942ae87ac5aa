package com.download.task;

/**
 * Callbacks of the legacy downloader (com.download.DownloadManager), one per task status.
 */
public interface DownloadListener {
    void onReady(DownloadTaskInfo info);

    void onStart(DownloadTaskInfo info);

    void onPause(DownloadTaskInfo info);

    void onCancel(DownloadTaskInfo info);

    void update(DownloadTaskInfo info, long total, long progress);

    void onComplete(DownloadTaskInfo info, String filePath);

    void onFail(DownloadTaskInfo info, int errorCode, String errorMessage);
}
