/*
 * Copies the key/value pairs of the device-info and client-info JSON objects into new
 * LinkedHashMaps for use as request params, keeping the JSON's key iteration order. A null JSON
 * object yields an empty map, so neither method returns null.
 */
package com.melvabex.common.server;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParamMaps {
    public static Map<String, ?> deviceInfoMap(Context context) {
        Map<String, Object> params = new LinkedHashMap<>();
        JSONObject deviceInfo = com.melvabex.common.DeviceInfo.getDeviceInfo(context);
        if (deviceInfo != null) {
            Iterator<String> ite = deviceInfo.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                // opt returns the raw value, so nested objects stay JSONObject or JSONArray rather
                // than becoming maps.
                params.put(key, deviceInfo.opt(key));
            }
        }
        return params;
    }

    public static Map<String, ?> callerInfoMap(Context context) {
        Map<String, Object> params = new LinkedHashMap<>();
        JSONObject callerInfo = com.melvabex.common.ClientInfo.getClientInfo(context);
        if (callerInfo != null) {
            Iterator<String> ite = callerInfo.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                params.put(key, callerInfo.opt(key));
            }
        }
        return params;
    }
}
