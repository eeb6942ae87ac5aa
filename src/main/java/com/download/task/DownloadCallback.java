package com.download.task;

/**
 * Listener handed to DownloadTaskUtils.startDownload; callbacks default to doing nothing.
 */
public class DownloadCallback extends DownloadTaskListener {
}
