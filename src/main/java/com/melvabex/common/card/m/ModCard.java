package com.melvabex.common.card.m;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/** A mod (plugin) block (type 4). */
public class ModCard extends Card {

    private static final long serialVersionUID = 1L;

    public Value value;

    public static ModCard create(JSONObject json) {
        return parse(json, ModCard.class);
    }

    public static ModCard create(Map<String, Object> value) {
        return parse(TYPE_MOD, value, ModCard.class);
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {

        private static final long serialVersionUID = 1L;

        public String modPkgName;
        public int modVercode;
        public String modVersion;
        public long modSize;
        public String modDownloadUrl;
        public String modIconUrl;
        public int modPrice;
        public String modName;
        public String modDescription;
        public String modGamePkgName;
        public String modGameVersion;
        public String mirrorUrl;
        public String bdCloudUrl;
        public String uploader;
        public int fromPage;

        public String getModPkgName() {
            return modPkgName;
        }

        public String getModDownloadUrl() {
            return modDownloadUrl;
        }

        /** The link shown on the card: the mirror when there is one, as the download button uses. */
        public String getShowDownloadUrl() {
            return mirrorUrl == null || mirrorUrl.isEmpty() ? modDownloadUrl : mirrorUrl;
        }

        public String getModIconUrl() {
            return modIconUrl;
        }

        public String getModName() {
            return modName;
        }

        public String getModDescription() {
            return modDescription;
        }

        public String getModGamePkgName() {
            return modGamePkgName;
        }

        public String getMirrorUrl() {
            return mirrorUrl;
        }

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }

        public String getUploader() {
            return uploader;
        }

        public int getFromPage() {
            return fromPage;
        }
    }
}
