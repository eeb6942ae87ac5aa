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
    private static volatile JSONObject cachedInfo = null;

    public static JSONObject getDeviceInfo(Context context) {
        try {
            if (cachedInfo == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                JSONObject info = new JSONObject();
                info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                info.put("brand", Build.BRAND);
                info.put("model", Build.MODEL);
                info.put("sdkInt", Build.VERSION.SDK_INT);
                info.put("release", Build.VERSION.RELEASE);
                info.put("width", metrics.widthPixels);
                info.put("height", metrics.heightPixels);
                cachedInfo = info;
            }
        } catch (Exception e) {
            cachedInfo = null;
        }
        return cachedInfo;
    }
}
