package com.download.task;

/**
 * DownloadListener whose callbacks do nothing, so callers override only what they need.
 */
public class DownloadTaskListener implements DownloadListener {
    @Override
    public void onReady(DownloadTaskInfo info) {
    }

    @Override
    public void onStart(DownloadTaskInfo info) {
    }

    @Override
    public void onPause(DownloadTaskInfo info) {
    }

    @Override
    public void onCancel(DownloadTaskInfo info) {
    }

    @Override
    public void update(DownloadTaskInfo info, long total, long progress) {
    }

    @Override
    public void onComplete(DownloadTaskInfo info, String filePath) {
    }

    @Override
    public void onFail(DownloadTaskInfo info, int errorCode, String errorMessage) {
    }
}
