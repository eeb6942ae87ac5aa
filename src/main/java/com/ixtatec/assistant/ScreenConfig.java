package com.ixtatec.assistant;

import android.content.SharedPreferences;

public class ScreenConfig {

    /**
     * Must be assigned within the package before any getter runs, or getInt throws. Defaults apply
     * only to missing keys.
     */
    static SharedPreferences prefs;

    public static int getHeight(){
        return getInt("HIGHT", 1280);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static int getWidth(){
        return getInt("WIDTH",720);
    }

    public static int getTop(){
        return getInt("TOP",48);
    }

}
