package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvabex.common.GlobalApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's own settings file ("config").
 */
public class ConfigPreferences {
    private static ConfigPreferences instance;
    private final Context context;
    private final SharedPreferences preferences;

    private ConfigPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigPreferences getInstance() {
        if (instance == null || instance.context != GlobalApp.CONTEXT) {
            instance = new ConfigPreferences(GlobalApp.CONTEXT);
        }
        return instance;
    }

    public void putStringSet(String key, Set<String> values) {
        preferences.edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /**
     * A copy of the stored set (the caller may change it), or null when none is stored.
     */
    public Set<String> getStringSetValue(String key) {
        Set<String> values = preferences.getStringSet(key, null);
        return values == null ? null : new HashSet<>(values);
    }
}
