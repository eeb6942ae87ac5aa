package com.melvabex.common.server;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class RespouseDownLoadGame extends Data {
    private List<DownloadInfosBean> downloadInfos;

    public List<DownloadInfosBean> getDownloadInfos() {
        return downloadInfos;
    }

    public void setDownloadInfos(List<DownloadInfosBean> downloadInfos) {
        this.downloadInfos = downloadInfos;
    }

    public static class DownloadInfosBean implements Serializable {
        private String gameId;
        private String gameName;
        private String pkgName;
        private String iconUrl;
        private int verCode;
        private boolean supportBox;
        private DownloadLinksBean downloadLinks;

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getVerCode() {
            return verCode;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }

        public boolean isSupportBox() {
            return supportBox;
        }

        public void setSupportBox(boolean supportBox) {
            this.supportBox = supportBox;
        }

        public DownloadLinksBean getDownloadLinks() {
            return downloadLinks;
        }

        public void setDownloadLinks(DownloadLinksBean downloadLinks) {
            this.downloadLinks = downloadLinks;
        }
    }

    public static class DownloadLinksBean implements Serializable {
        private List<LinkBean> direct;

        public List<LinkBean> getDirect() {
            return direct;
        }

        public void setDirect(List<LinkBean> direct) {
            this.direct = direct;
        }
    }

    public static class LinkBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
