package com.melvabex.downmanager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A game with a newer version: the offered version, its download, the expected signature MD5
 * (sig) and the mods that the upgrade makes expired, keeps, or adds.
 */
public class SandBoxSelfGameInfo implements Serializable {
    private String gameId;
    private String gameName;
    private String pkgName;
    private String verName;
    private int verCode;
    private String iconUrl;
    private String downloadUrl;
    private String bdCloudUrl;
    private String sig;
    private long gameSize;
    private String updateDesc;
    private List<Plugin> plugins;
    private List<Plugin> expiredPlugins;
    private List<Plugin> oldPlugins;
    private List<Plugin> newPlugins;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVerName() {
        return verName;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getdownloadUrl() {
        return downloadUrl;
    }

    public String getBdCloudUrl() {
        return bdCloudUrl;
    }

    public String getSig() {
        return sig;
    }

    public long getGameSize() {
        return gameSize;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public List<Plugin> getExpiredPlugins() {
        return expiredPlugins;
    }

    public List<Plugin> getOldPlugins() {
        return oldPlugins;
    }

    public List<Plugin> getNewPlugins() {
        return newPlugins;
    }

    public static class Plugin implements Serializable {
        private String name;
        private String priceInfo;

        public String getName() {
            return name;
        }

        public String getPriceInfo() {
            return priceInfo;
        }
    }
}
