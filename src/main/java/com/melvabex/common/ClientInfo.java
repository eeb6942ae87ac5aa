/*
 * Builds and caches a JSON description of this client, holding a fixed id, the package name, the
 * manifest channel and a fixed version code. getChannel supplies the channel from the
 * application's meta-data.
 */
package com.melvabex.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

public class ClientInfo {
    private static volatile JSONObject cachedInfo = null;

    public static JSONObject getClientInfo(Context context) {
        try {
            // The object is built once and then reused. If building throws, the cache is reset and
            // null is returned, so the next call tries again. Concurrent first calls may each
            // build it, and the last write wins.
            if (cachedInfo == null) {
                JSONObject info = new JSONObject();
                info.put("id", "ggclient");
                info.put("pkgName", context.getPackageName());
                info.put("channel", getChannel(context));
                info.put("verCode", 539);
                cachedInfo = info;
            }
        } catch (Exception e) {
            cachedInfo = null;
        }
        return cachedInfo;
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            // Reads the "channel" key from manifest meta-data. On NameNotFoundException the stack
            // trace is printed and null is returned.
            return info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static boolean isNotAssistantApp(Context context) {
        // True for every package name except com.ixtatec.assistant.
        return !TextUtils.equals("com.ixtatec.assistant", context.getPackageName());
    }
}
