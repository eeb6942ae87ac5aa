package com.ixtatec.assistant;

import android.content.SharedPreferences;

import com.melvabex.common.GlobalApp;

public class ScreenConfig {

    /**
     * Stored screen measures, if any were assigned within the package. Without them, or for a
     * missing key, the defaults apply: the display's own size for height and width.
     */
    static SharedPreferences prefs;

    public static int getHeight(){
        return getInt("HIGHT", GlobalApp.CONTEXT.getResources().getDisplayMetrics().heightPixels);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public static int getWidth(){
        return getInt("WIDTH", GlobalApp.CONTEXT.getResources().getDisplayMetrics().widthPixels);
    }

    public static int getTop(){
        return getInt("TOP",48);
    }

}
