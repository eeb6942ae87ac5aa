package com.ixtatec.assistant;

/**
 * What FileDownloader reports for one url: the exception that ended it, the percent received so
 * far, or the path of the finished file.
 */
public interface FileDownloadListener {
    void onFailure(String url, Exception e);

    void onProgress(String url, int progress);

    void onComplete(String url, String path);
}
