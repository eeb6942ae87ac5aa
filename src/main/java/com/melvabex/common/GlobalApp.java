/*
 * Holds static process-wide state: the Application that other classes use as context, a token
 * string, and a flag that CREATE sets when the client channel equals "B26".
 */
package com.melvabex.common;

import android.app.Application;
import android.text.TextUtils;

public class GlobalApp {
    public static Application CONTEXT;
    public static boolean isBaiduChannel = false;
    public static String TOKEN;

    protected static void CREATE(Application app) {
        CONTEXT = app;
        isBaiduChannel = TextUtils.equals(ClientInfo.getChannel(app.getApplicationContext()),"B26");
    }

    public static void setApplication(Application application) {
        // Sets only the context, so the channel flag stays false on this path.
        CONTEXT = application;
    }

}
