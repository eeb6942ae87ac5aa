package com.melvabex.common.card.m;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/** A script block (type 5). */
public class ScriptCard extends Card {

    private static final long serialVersionUID = 1L;

    public Value value;

    public static ScriptCard create(JSONObject json) {
        return parse(json, ScriptCard.class);
    }

    public static ScriptCard create(Map<String, Object> value) {
        return parse(TYPE_SCRIPT, value, ScriptCard.class);
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {

        private static final long serialVersionUID = 1L;

        public String iconUrl;
        public String title;
        public String desc;
        public String downloadUrl;
    }
}
