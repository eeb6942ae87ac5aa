/*
 * Holds plugin upgrade data as a map from string keys to per-entry records, each giving a class
 * name, a method name, a package name, a version code and two download URLs. The outer bean
 * extends Data and only stores and returns the map it is given. The nested record is a plain
 * Serializable holder with getters and setters and no checks.
 */
package com.melvabex.favorites.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.Map;

public class ActivePluginUpgradeInfobean extends Data {
    /**
     * Null until setUpgradeInfo is called; the map reference is kept as passed, so later changes
     * to the caller's map are seen here.
     */
    private Map<String ,UpgradeInfoBean> upgradeInfo;

    public Map<String, UpgradeInfoBean> getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(Map<String, UpgradeInfoBean> upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public static class UpgradeInfoBean implements Serializable {

        private String className;
        private String downloadUrl;
        private String methodName;
        private String pkgName;
        private String simpleVersionDownloadUrl;
        /**
         * Stored as a plain int, so it reads 0 when never set.
         */
        private int verCode;

        public String getClassName() {
            return className;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getSimpleVersionDownloadUrl() {
            return simpleVersionDownloadUrl;
        }

        public int getVerCode() {
            return verCode;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setSimpleVersionDownloadUrl(String simpleVersionDownloadUrl) {
            this.simpleVersionDownloadUrl = simpleVersionDownloadUrl;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }
    }
}
