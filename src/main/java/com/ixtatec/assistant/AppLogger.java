package com.ixtatec.assistant;

import android.util.Log;

import com.ixtatec.assistant.common.utils.LogUtils;

/**
 * Log helper of the pay SDK pages; forwards to LogUtils.
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        LogUtils.info(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        LogUtils.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.info(tag, msg);
    }

    public static void info(String tag, String msg, String detail) {
        LogUtils.info(tag, msg + detail);
    }

    public static void error(String tag, String msg) {
        LogUtils.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LogUtils.error(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
