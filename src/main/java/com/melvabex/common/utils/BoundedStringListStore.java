/*
 * Saves and restores a string BoundedList as a JSON array string under a key the caller chooses,
 * in the default preferences. Every load creates a list with capacity 15, whatever capacity the
 * saved list had.
 */
package com.melvabex.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.bean.BoundedList;

import org.json.JSONArray;

public class BoundedStringListStore {

    public static BoundedList<String> loadBoundedStringList(String keyName) {
        BoundedList<String> list = new BoundedList<String>(15);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        String jsonString = preferences.getString(keyName, new JSONArray().toString());
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            // A malformed stored value is discarded, and a fresh empty list with the same capacity
            // is returned instead of an error.
            list = new BoundedList<String>(15);
        }
        return list;
    }

    public static void saveBoundedStringList(BoundedList<String> search, String keyName) {
        JSONArray jsonArray = new JSONArray();
        // Entries are written by index, so loading adds them back in the same order.
        for (int index = 0; index < search.size(); index++) {
            jsonArray.put(search.get(index));
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.CONTEXT);
        preferences.edit()
                .putString(keyName, jsonArray.toString())
                .apply();
    }
}
