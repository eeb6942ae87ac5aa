/*
 * Video card model built from JSON. create(JSONObject) parses a whole object into a FeedVideoCard
 * through UtilJsonParse. create(Map) first builds such an object with id 10 and a value holding
 * videoPic and videoUrl.
 */
package com.melvabex.feed.bean;

import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.common.card.m.Card;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class FeedVideoCard extends Card {

    public Value value;

    public static FeedVideoCard create(JSONObject json){
        return UtilJsonParse.jsonStringToBean(json.toString(),FeedVideoCard.class);
    }

    /**
     * Returns null if building or parsing throws, for example on a null map. A key missing from
     * the map gives null, and JSONObject.put with null removes that key, so the matching Value
     * field stays null.
     */
    public static Card create(Map<String,Object> map){
        try {
            JSONObject json = new JSONObject();
            json.put("id",10);

            JSONObject valueJson = new JSONObject();
            valueJson.put("videoPic",map.get("videoPic"));
            valueJson.put("videoUrl",map.get("videoUrl"));

            json.put("value",valueJson);
            return create(json);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * An inner, non-static class, so each Value is tied to an enclosing FeedVideoCard instance.
     */
    public class Value implements Serializable {
        public String videoUrl;
        public String videoPic;

        public String getVideoPic() {
            return videoPic;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoPic(String videoPic) {
            this.videoPic = videoPic;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

}
