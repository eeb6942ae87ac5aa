package com.ixtatec.assistant;

import com.download.task.DownloadTaskInfo;
import com.melvabex.common.track.TrackAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the legacy downloader, sent through TrackAgent.
 */
public class DownloadEvents {
    public static final String EVENT_START = "Download_Start";
    public static final String EVENT_PAUSE = "Download_Pause";
    public static final String EVENT_RESUME = "Download_Resume";
    public static final String EVENT_CANCEL = "Download_Cancel";
    public static final String EVENT_COMPLETE = "Download_Complete";
    public static final String EVENT_FAIL = "Download_Fail";
    public static final String EVENT_READ_ERROR = "Download_Read_Error";

    public static void onStart(DownloadTaskInfo info) {
        send(EVENT_START, info, null);
    }

    public static void onPause(DownloadTaskInfo info) {
        send(EVENT_PAUSE, info, null);
    }

    public static void onResume(DownloadTaskInfo info) {
        send(EVENT_RESUME, info, null);
    }

    public static void onCancel(DownloadTaskInfo info) {
        send(EVENT_CANCEL, info, null);
    }

    public static void onComplete(DownloadTaskInfo info) {
        send(EVENT_COMPLETE, info, null);
    }

    public static void onFail(DownloadTaskInfo info, int errorCode, String errorMessage) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("errorCode", errorCode);
        extra.put("errorMessage", errorMessage);
        send(EVENT_FAIL, info, extra);
    }

    public static void onReadError(DownloadTaskInfo info) {
        send(EVENT_READ_ERROR, info, null);
    }

    private static void send(String event, DownloadTaskInfo info, Map<String, Object> extra) {
        Map<String, Object> map = new HashMap<>();
        if (info != null) {
            map.put("downloadId", info.getDownloadId());
            map.put("type", info.getType());
            map.put("url", info.getUrl());
        }
        if (extra != null) {
            map.putAll(extra);
        }
        try {
            TrackAgent.onEventWithParams(event, map);
        } catch (RuntimeException ignore) {
            // analytics must never stop a download
        }
    }
}
