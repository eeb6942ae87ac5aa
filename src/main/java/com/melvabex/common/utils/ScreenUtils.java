/*
 * Reads the default display's metrics through WindowManager to report its width or height in
 * pixels.
 */
package com.melvabex.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {


    // 屏幕宽度，单位：像素
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics follow the current orientation, so width and height swap when the device
        // rotates.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 屏幕高度，单位：像素
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
