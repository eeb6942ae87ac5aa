/*
 * Forwards a URL, target file name, md5 and listener unchanged to FileDownloader.download.
 */
package com.ixtatec.assistant;

public class TaskRouter {


    public static void route(String taskUrl, String fileName, String md5, FileDownloadListener listener) {
        FileDownloader.download(taskUrl, fileName, md5, listener);

    }
}
