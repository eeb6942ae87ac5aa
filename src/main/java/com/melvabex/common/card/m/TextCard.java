package com.melvabex.common.card.m;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/** A text block (type 1). fromPage is 1 for cards built in the publish editor. */
public class TextCard extends Card {

    private static final long serialVersionUID = 1L;

    public Value value;

    public static TextCard create(JSONObject json) {
        return parse(json, TextCard.class);
    }

    public static TextCard create(Map<String, Object> value) {
        return parse(TYPE_TEXT, value, TextCard.class);
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {

        private static final long serialVersionUID = 1L;

        public String text;
        public int fromPage;

        public String getText() {
            return text;
        }

        public int getFromPage() {
            return fromPage;
        }
    }
}
