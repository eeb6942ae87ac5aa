package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * The server's verdict on the local mods: status 0 keep, 1 remove silently, 2 ask before removing.
 */
public class CheckPluginResult extends Data {

    private List<CheckPluginInfo> pluginInfos;

    public List<CheckPluginInfo> getPluginInfos() {
        return pluginInfos;
    }

    public static class CheckPluginInfo {
        private int status;
        private String pkgName;
        private int vercode;
        private String removeDesc;

        public int getStatus() {
            return status;
        }

        public String getPkgName() {
            return pkgName;
        }

        public int getVercode() {
            return vercode;
        }

        public String getRemoveDesc() {
            return removeDesc;
        }
    }
}
