package com.melvabex.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/**
 * The device part of every request, built once like {@link ClientInfo#getClientInfo(Context)}.
 */
public class DeviceInfo {
    private static JSONObject cachedInfo = null;

    public static JSONObject getDeviceInfo(Context context) {
        try {
            if (cachedInfo == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                cachedInfo = new JSONObject();
                cachedInfo.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                cachedInfo.put("brand", Build.BRAND);
                cachedInfo.put("model", Build.MODEL);
                cachedInfo.put("sdkInt", Build.VERSION.SDK_INT);
                cachedInfo.put("release", Build.VERSION.RELEASE);
                cachedInfo.put("width", metrics.widthPixels);
                cachedInfo.put("height", metrics.heightPixels);
            }
        } catch (Exception e) {
            cachedInfo = null;
        }
        return cachedInfo;
    }
}
