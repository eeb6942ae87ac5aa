package com.melvabex.common.card.m;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/** A web link block (type 3). linkType 1 is a cloud-disk link with an extraction code. */
public class LinkCard extends Card {

    private static final long serialVersionUID = 1L;

    public Value value;

    public static LinkCard create(JSONObject json) {
        return parse(json, LinkCard.class);
    }

    public static LinkCard create(Map<String, Object> value) {
        return parse(TYPE_LINK, value, LinkCard.class);
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {

        private static final long serialVersionUID = 1L;

        public String linkUrl;
        public String linkExtractCode;
        public int linkType;
        public String title;
        public String iconUrl;
        public String mirrorUrl;
        public String bdCloudUrl;

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getLinkExtractCode() {
            return linkExtractCode;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMirrorUrl() {
            return mirrorUrl;
        }

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }
    }
}
