package com.ixtatec.assistant;

import android.util.Log;

class PushLogger {
    private static final String TAG = "PushStats";

    static void warn(String msg) {
        Log.w(TAG, msg);
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }
}
