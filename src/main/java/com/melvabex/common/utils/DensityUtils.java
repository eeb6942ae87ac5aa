package com.melvabex.common.utils;

import android.content.Context;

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

}
