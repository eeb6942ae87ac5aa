package com.melvabex.common.card.m;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/** A picture block (type 2). */
public class PictureCard extends Card {

    private static final long serialVersionUID = 1L;

    public Value value;

    public static PictureCard create(JSONObject json) {
        return parse(json, PictureCard.class);
    }

    public static PictureCard create(Map<String, Object> value) {
        return parse(TYPE_PICTURE, value, PictureCard.class);
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {

        private static final long serialVersionUID = 1L;

        public String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
