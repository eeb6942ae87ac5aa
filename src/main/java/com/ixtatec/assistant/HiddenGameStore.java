package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvabex.common.GlobalApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Package names the user hid from the "my games" grid (long press, hide); kept across starts.
 */
public class HiddenGameStore {
    private static final String PREFS = "hidden_games";
    private static final String KEY = "hidden_packages";

    private static SharedPreferences prefs() {
        return GlobalApp.CONTEXT.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A modifiable copy of the hidden package names.
     */
    public static Set<String> getHiddenGames() {
        return new HashSet<>(prefs().getStringSet(KEY, new HashSet<>()));
    }

    public static void saveHiddenGames(Set<String> hiddenGames) {
        prefs().edit().putStringSet(KEY, new HashSet<>(hiddenGames)).apply();
    }
}
