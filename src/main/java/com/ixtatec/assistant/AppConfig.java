/*
 * Holds process-wide settings as public static fields that any class can read or overwrite; they
 * start empty, null or false, except analyticsEnabled, which starts true.
 */
package com.ixtatec.assistant;

import org.json.JSONObject;

public class AppConfig {
    public static String sessionToken = "";
    public static String userId = "";
    public static JSONObject configJson = null;
    public static JSONObject remoteConfig = null;
    public static String deviceToken = "";

    public static boolean debugMode = false;
    public static boolean initialized = false;
    public static String channelId = "";
    public static boolean analyticsEnabled = true;
    public static boolean testMode = false;
    public static boolean offlineMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
