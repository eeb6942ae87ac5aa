/*
 * Process-wide singleton over a private SharedPreferences file, opened on the first getInstance
 * call and used to store long values.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvabex.common.GlobalApp;

public class GiftPrefs {
    private static SharedPreferences prefs;
    private static volatile GiftPrefs instance;

    private GiftPrefs() {
        prefs = GlobalApp.CONTEXT.getSharedPreferences("gift_for_gg",
                Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still build one
     * instance.
     */
    public static GiftPrefs getInstance() {
        if (instance == null) {
            synchronized (GiftPrefs.class) {
                if (instance == null) {
                    instance = new GiftPrefs();
                }
            }
        }
        return instance;
    }

    public boolean putLong(String key, long value) {
        if (prefs != null) {// 确保prefs不能为空
            // commit writes synchronously and returns whether the write succeeded, which is passed
            // back.
            return prefs.edit().putLong(key, value).commit();
        }
        return false;
    }
}
