package com.melvabex.downmanager.bean;

/**
 * One installed package sent with the upgrade check.
 */
public class ApkBean {
    public int ver_code;
    public String pkgName;
    public String gameName;
}
