/*
 * Static facade over TCAgent for SDK setup, page timing and custom events; the event methods use
 * GlobalApp.CONTEXT instead of taking a Context.
 */
package com.melvabex.common.track;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.melvabex.common.GlobalApp;

import java.util.Map;

public class TrackAgent {
    public static void pageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    public static void init(Context context, String appId, String channelName) {
        TCAgent.init(context, appId, channelName);
        // Also turns on reporting of uncaught exceptions through the same SDK.
        TCAgent.setReportUncaughtExceptions(true);
    }

    public static void onEvent(String eventCode) {
        // Label and parameter map are passed as null.
        TCAgent.onEvent(GlobalApp.CONTEXT, eventCode, null, null);
    }

    public static void onEventWithParams(String eventCode, Map<String, Object> map) {
        TCAgent.onEvent(GlobalApp.CONTEXT, eventCode, null, map);
    }

    public static void pageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }
}
