package com.melvabex.common.bean;

import com.melvabex.common.base.bean.Data;

public class UpgradeInfo extends Data {
    private int latestVerCode;
    private String latestVerName;
    private String latestUrl;
    private String latestDes;
    /**
     * 1 = the upgrade is forced.
     */
    private int enforce;
    private int verCode;
    private String pkgName;
    private String className;
    private String simpleVersionDownloadUrl;
    /**
     * Set by the client after comparing latestVerCode with the installed version.
     */
    private boolean hasUpdataInfo;

    public int getLatestVerCode() {
        return latestVerCode;
    }

    public void setLatestVerCode(int latestVerCode) {
        this.latestVerCode = latestVerCode;
    }

    public String getLatestVerName() {
        return latestVerName;
    }

    public void setLatestVerName(String latestVerName) {
        this.latestVerName = latestVerName;
    }

    public String getLatestUrl() {
        return latestUrl;
    }

    public void setLatestUrl(String latestUrl) {
        this.latestUrl = latestUrl;
    }

    public String getLatestDes() {
        return latestDes;
    }

    public void setLatestDes(String latestDes) {
        this.latestDes = latestDes;
    }

    public int getEnforce() {
        return enforce;
    }

    public void setEnforce(int enforce) {
        this.enforce = enforce;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSimpleVersionDownloadUrl() {
        return simpleVersionDownloadUrl;
    }

    public void setSimpleVersionDownloadUrl(String simpleVersionDownloadUrl) {
        this.simpleVersionDownloadUrl = simpleVersionDownloadUrl;
    }

    public boolean isHasUpdataInfo() {
        return hasUpdataInfo;
    }

    public void setHasUpdataInfo(boolean hasUpdataInfo) {
        this.hasUpdataInfo = hasUpdataInfo;
    }
}
