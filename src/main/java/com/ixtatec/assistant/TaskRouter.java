package com.ixtatec.assistant;

public class TaskRouter {


    public static void route(String taskUrl, String fileName, String md5, LogSink logSink) {
        FileDownloader.download(taskUrl, fileName, md5, logSink);

    }
}
