package com.melvabex.common.card.m;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/** A game from the official catalogue (type 7). */
public class OfficialGameCard extends Card {

    private static final long serialVersionUID = 1L;

    public Value value;

    public static OfficialGameCard create(JSONObject json) {
        return parse(json, OfficialGameCard.class);
    }

    public static OfficialGameCard create(Map<String, Object> value) {
        return parse(TYPE_OFFICIAL_GAME, value, OfficialGameCard.class);
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {

        private static final long serialVersionUID = 1L;

        public String gamePkgName;
        public int gameVercode;
        public String gameDownloadUrl;
        public String iconUrl;
        public String title;
        public String size;
        public String playerCount;
        public String desc;

        public String getGamePkgName() {
            return gamePkgName;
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
    }
}
