package com.melvabex.common.utils;

import android.content.Context;

/**
 * dp/px conversion and screen size in one place; the work is done by DensityUtils and
 * ScreenUtils.
 */
public class DensityUtils2 {

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        return DensityUtils.pxToDp(context, pxValue);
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
