package com.melvabex.common.utils;

import android.content.Context;

/**
 * dp/px conversion and screen size in one place; the screen size work is done by ScreenUtils.
 */
public class DensityUtils {

    public static float scaleFactor = 0.95f;
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(密度无关像素)
     */
    public static int pxToDp(Context context, float pxValue) {

        final float scale = getDensity(context);

        return (int) (pxValue / scale + 0.5f);

    }

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    public static int scaleIntToPx(Context context, int rawValue){
        return Math.round(rawValue * getXdpiScale(context));
    }

    public static float getXdpiScale(Context context) {
        return context.getResources().getDisplayMetrics().xdpi / 160f;
    }

    /**
     * 根据手机的分辨率从 dp(密度无关像素) 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {

        final float scale = getDensity(context);

        return (int) (dpValue * scale + 0.5f);

    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /** Height of the system status bar in px, 0 when the system does not define one. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
