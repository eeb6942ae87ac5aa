package com.melvabex.feed.m;

import com.melvabex.common.card.m.Card;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * A channel block (type 9): a game (1) or novel (2) chat room linked from a post.
 */
public class ChannelCard extends Card {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_CHANNEL = 9;
    public Value value;

    public static ChannelCard create(JSONObject json) {
        return parse(json, ChannelCard.class);
    }

    public static ChannelCard create(Map<String, Object> value) {
        return parse(TYPE_CHANNEL, value, ChannelCard.class);
    }

    public Value getValue() {
        return value;
    }

    public static class Value implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        public String roomId;
        public String roomIcon;
        public String roomTitle;
        public int userCount;
        public String pkgName;

        public int getType() {
            return type;
        }
    }
}
