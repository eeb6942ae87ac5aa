/*
 * Request body for publishing a post: a title, the content as a list of Card objects, a room id,
 * tag ids, and a gift id with a count, each under its own Gson key.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.server.BaseRequest;

import java.util.List;

public class PostPublishRequest extends BaseRequest {
    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public List<Card> content;

    @SerializedName("roomId")
    public String roomId;

    @SerializedName("tagIds")
    public List<Integer> tagIds;

    @SerializedName("xuanshangGiftId")
    public String xuanshangGiftId;

    @SerializedName("xuanshangGiftCount")
    public int xuanshangGiftCount;

    /**
     * Both lists are kept by reference, so changes the caller makes before serialization show up
     * in the request.
     */
    public PostPublishRequest(String title, List<Card> cardList, String roomId, List<Integer> tagIds, String xuanshangGiftId, int xuanshangGiftCount) {
        this.title = title;
        this.content = cardList;
        this.roomId = roomId;
        this.tagIds = tagIds ;
        this.xuanshangGiftId = xuanshangGiftId;
        this.xuanshangGiftCount = xuanshangGiftCount;
    }
}
