package com.melvabex.sandbox.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.melvabex.common.GlobalApp;
import com.melvabex.service.sandbox.IModInfo;

import java.io.File;

public class PluginArchiveInfo implements IModInfo {
    private long size;
    private String filePath;
    private Drawable icon;
    private String label;
    private int versionCode;
    private String versionName;
    private String packageName;
    private String matchPkgs;
    private String matchVercode;
    private String desc;

    public PluginArchiveInfo(String archivePath) {
        this.filePath = archivePath;
        this.size = new File(archivePath).length();
        PackageManager pm = GlobalApp.CONTEXT.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_META_DATA);
        this.label = pm.getApplicationLabel(pi.applicationInfo).toString();
        this.versionCode = pi.versionCode;
        this.versionName = pi.versionName;
        this.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = archivePath;
        pi.applicationInfo.publicSourceDir = archivePath;
        this.icon = pm.getApplicationIcon(pi.applicationInfo);
        Bundle metaData = pi.applicationInfo.metaData;
        if (metaData != null) {
            desc = metaData.getString("Desc");
            matchPkgs = metaData.getString("Target0");
            Object versionNo = metaData.get("Version0");
            if (versionNo != null) {
                if (versionNo instanceof String) {
                    matchVercode = (String) versionNo;
                }
                if (versionNo instanceof Integer) {
                    matchVercode = String.valueOf(versionNo);
                }
            }
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public int getVercode() {
        return versionCode;
    }

    @Override
    public String getVername() {
        return versionName;
    }

    @Override
    public String getPkgName() {
        return packageName;
    }

    @Override
    public String getMatchPkgs() {
        return matchPkgs;
    }

    @Override
    public String getMatchVercode() {
        return matchVercode;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
