/*
 * Debug and warning logging that tags each message with the calling class, method and line number.
 * A static LogListener, when set, receives messages instead of android.util.Log.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public interface LogListener {
        void debug(String tag, String message);
        void warn(String tag, String message);
    }
    public static LogListener listener;
    public static String tag = "";

    public static boolean logEnabled = true;
    public static boolean traceEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean verboseEnabled = true;

    /**
     * Index 4 is a fixed stack depth that points at the caller only when reached through d or w;
     * calling it along any other path reports a different frame.
     */
    public static StackTraceElement getCallerElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String formatElement(StackTraceElement element) {
        String className = element.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int num = element.getLineNumber();
        String result = String.format("%s.%s(L:%d)", className, methodName, num);
        if (!TextUtils.isEmpty(tag)) {
            result = tag + ":" + result;
        }
        return result;
    }

    public static void d(String msg) {
        // Only logEnabled gates debug output; w is gated by warnEnabled.
        if (logEnabled) {
            String formattedElement = formatElement(getCallerElement());
            if (listener != null) {
                listener.debug(formattedElement, msg);
            } else {
                Log.d(formattedElement, msg);
            }
        }
    }

    public static void w(String msg) {
        if (warnEnabled) {
            String formattedElement = formatElement(getCallerElement());
            if (listener != null) {
                listener.warn(formattedElement, msg);
            } else {
                Log.w(formattedElement, msg);
            }
        }
    }

}
