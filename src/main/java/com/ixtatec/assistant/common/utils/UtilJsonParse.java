package com.ixtatec.assistant.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson helpers shared by the app: bean from JSON, JSON from bean, JSON object to a flat map.
 */
public class UtilJsonParse {

    private static final Gson GSON = new Gson();

    public static <T> T jsonStringToBean(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    public static String objToJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    public static Map<String, String> jsonToMaps(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
