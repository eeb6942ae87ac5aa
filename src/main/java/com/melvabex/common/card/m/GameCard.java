package com.melvabex.common.card.m;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/** A game uploaded by a user (type 6). */
public class GameCard extends Card {

    private static final long serialVersionUID = 1L;

    public Value value;

    public static GameCard create(JSONObject json) {
        return parse(json, GameCard.class);
    }

    public static GameCard create(Map<String, Object> value) {
        return parse(TYPE_GAME, value, GameCard.class);
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {

        private static final long serialVersionUID = 1L;

        public String gameId;
        public String gamePkgName;
        public int gameVercode;
        public String gameDownloadUrl;
        public String iconUrl;
        public String title;
        public String desc;
        public String uploader;
        public String mirrorUrl;
        public String bdCloudUrl;

        public String getGameId() {
            return gameId;
        }

        public String getGamePkgName() {
            return gamePkgName;
        }

        public int getGameVercode() {
            return gameVercode;
        }

        public String getGameDownloadUrl() {
            return gameDownloadUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUploader() {
            return uploader;
        }

        public String getMirrorUrl() {
            return mirrorUrl;
        }

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }
    }
}
