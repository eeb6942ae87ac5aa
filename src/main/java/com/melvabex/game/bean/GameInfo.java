package com.melvabex.game.bean;

import java.io.Serializable;

/**
 * A game as the gift pages describe it.
 */
public class GameInfo implements Serializable {

    private String iconUrl;
    private String title;
    private String description;
    public NewDownloadInfo downloadInfo;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public NewDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public static class NewDownloadInfo implements Serializable {
        public String gameId;
        public String pkgName;
        private String iconUrl;
        private int verCode;
        private String downloadUrl;
        private String bdCloudUrl;
        private String gameName;

        public String getGameId() {
            return gameId;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getVerCode() {
            return verCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }

        public String getGameName() {
            return gameName;
        }
    }
}
