/*
 * Wrappers over android.util.Log that write nothing until AppConfig.initialized is true; the
 * format variants use a fixed tag and also require Log.isLoggable for that level, while the plain
 * variants take the caller's tag and skip that check.
 */
package com.ixtatec.assistant.common.utils;

import android.util.Log;

import com.ixtatec.assistant.AppConfig;

public class LogUtils {

    private static String TAG = "iplay";

    public static void debugFormat(String format, Object... params) {
        if (AppConfig.initialized) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                // String.format runs only after both checks pass, so disabled levels cost no
                // formatting.
                Log.d(TAG, String.format(format, params));
            }
        }
    }

    public static void errorFormat(String format, Object... params) {
        if (AppConfig.initialized) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, String.format(format, params));
            }
        }
    }

    public static void info(String tag, String info) {
        if (AppConfig.initialized) {
            Log.i(tag, info);
        }
    }

    public static void warn(String tag, String warn) {
        if (AppConfig.initialized) {
            Log.w(tag, warn);
        }
    }

    public static void error(String tag, String error) {
        if (AppConfig.initialized) {
            Log.e(tag, error);
        }
    }

}
