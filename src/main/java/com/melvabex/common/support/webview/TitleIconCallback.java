package com.melvabex.common.support.webview;

import android.graphics.Bitmap;

public interface TitleIconCallback {
    /**
     * 获取到图标和网页标题
     * @param title 网页标题
     * @param icon 网页图标
     */
    void onReceiveTitleAndIcon(String title, Bitmap icon);
}
