package com.melvabex.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Where a promoted game is downloaded from.
 */
public class DownloadInfo implements Serializable {

    private String gameId;
    private String pkgName;
    private String gameName;
    private int verCode;
    private boolean supportBox;
    private DownloadLinks downloadLinks;

    public String getGameId() {
        return gameId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getGameName() {
        return gameName;
    }

    public int getVerCode() {
        return verCode;
    }

    public boolean isSupportBox() {
        return supportBox;
    }

    public DownloadLinks getDownloadLinks() {
        return downloadLinks;
    }

    public static class DownloadLinks implements Serializable {
        private List<DownloadLink> direct;

        public List<DownloadLink> getDirect() {
            return direct;
        }
    }
}
