package com.melvabex.feed.bean;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.card.m.Card;

import java.util.List;

/**
 * The unsent post kept when the editor is left; read back as "title", "content", "cardInfo".
 */
public class FeedDraftInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("cardInfo")
    public List<Card> cardInfo;

    public FeedDraftInfo(String title, String content, List<Card> cardInfo) {
        this.title = title;
        this.content = content;
        this.cardInfo = cardInfo;
    }
}
