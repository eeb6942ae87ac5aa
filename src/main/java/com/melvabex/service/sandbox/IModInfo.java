package com.melvabex.service.sandbox;

import android.graphics.drawable.Drawable;

/**
 * 用来描述mod包的基本信息
 */
public interface IModInfo {

    String getLabel();

    String getDesc();

    int getVercode();

    String getVername();

    String getPkgName();

    String getMatchPkgs();

    String getMatchVercode();

    Drawable getIcon();

    long getSize();

    String getFilePath();
}
