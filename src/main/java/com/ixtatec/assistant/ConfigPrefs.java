/*
 * Static key-value access to a private SharedPreferences file named GG_SP_CONFIG, which the static
 * initializer opens once. Every putter writes through one shared editor and applies at once, and
 * every getter reads the same file with the caller's default.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvabex.common.GlobalApp;

/**
 * App全局配置
 */

public class ConfigPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    static {
        // Loading the class reads GlobalApp.CONTEXT, so that context must be set before any method
        // here is first called.
        prefs = GlobalApp.CONTEXT.getSharedPreferences("GG_SP_CONFIG", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


}
