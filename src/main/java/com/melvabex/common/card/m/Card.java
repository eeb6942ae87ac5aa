package com.melvabex.common.card.m;

import com.ixtatec.assistant.common.utils.UtilJsonParse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One content block of a post, sent and received as {"id": type, "value": {...}}.
 * Types: 1 text, 2 picture, 3 link, 4 mod, 5 script, 6 game, 7 official game, 8 web, 9 channel,
 * 10 video.
 */
public class Card implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_LINK = 3;
    public static final int TYPE_MOD = 4;
    public static final int TYPE_SCRIPT = 5;
    public static final int TYPE_GAME = 6;
    public static final int TYPE_OFFICIAL_GAME = 7;

    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Parses a whole card object ({"id", "value"}) into cls. */
    protected static <T extends Card> T parse(JSONObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        return UtilJsonParse.jsonStringToBean(json.toString(), cls);
    }

    /** Builds a card of type id from the untyped value map of a server content block. */
    protected static <T extends Card> T parse(int id, Map<String, Object> value, Class<T> cls) {
        Map<String, Object> json = new HashMap<>();
        json.put("id", id);
        json.put("value", value);
        return UtilJsonParse.jsonStringToBean(UtilJsonParse.objToJsonString(json), cls);
    }
}
