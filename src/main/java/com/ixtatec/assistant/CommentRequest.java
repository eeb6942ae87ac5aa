/*
 * Request body for posting a game comment: the game id, an integer score, a list of integer tag
 * ids, the text and a phone string, each under the Gson name on its field.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

import java.util.List;

public class CommentRequest extends BaseRequest {
    @SerializedName("gameId")
    private String gameId;
    @SerializedName("score")
    private int score;
    @SerializedName("tags")
    private List<Integer> tags;
    @SerializedName("content")
    private String content;
    @SerializedName("phone")
    private String phone;

    public CommentRequest(String gameId, int score, List<Integer> tags, String content, String phone) {
        this.gameId = gameId;
        this.score = score;
        this.tags = tags;
        this.content = content;
        this.phone = phone;
    }
}
