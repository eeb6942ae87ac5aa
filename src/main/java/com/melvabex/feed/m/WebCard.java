package com.melvabex.feed.m;

import com.melvabex.common.card.m.Card;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * A web block (type 8): HTML shown inside the post.
 */
public class WebCard extends Card {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_WEB = 8;
    public Value value;

    public static WebCard create(JSONObject json) {
        return parse(json, WebCard.class);
    }

    public static WebCard create(Map<String, Object> value) {
        return parse(TYPE_WEB, value, WebCard.class);
    }

    public Value getValue() {
        return value;
    }

    public static class Value implements Serializable {
        private static final long serialVersionUID = 1L;
        public String html;

        public String getHtml() {
            return html;
        }
    }
}
