package com.melvabex.sandbox.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Which sandbox packages each user has launched before (kept in "sandbox_launches").
 */
public class AppLaunchTracker {
    private static AppLaunchTracker instance;
    private final Context context;
    private final SharedPreferences preferences;

    private AppLaunchTracker(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("sandbox_launches", Context.MODE_PRIVATE);
    }

    public static synchronized AppLaunchTracker getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AppLaunchTracker(context);
        }
        return instance;
    }

    /**
     * Asked as a launch begins: whether userId launched packageName before; this launch is
     * counted from now on.
     */
    public synchronized boolean hasLaunched(int userId, String packageName) {
        String key = "user_" + userId;
        Set<String> launched = new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
        if (launched.add(packageName)) {
            preferences.edit().putStringSet(key, launched).apply();
            return false;
        }
        return true;
    }
}
