/*
 * Request body for posting a message, filled with either a game ID or a post and topic ID
 * depending on pageType.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class TopicPostRequest extends BaseRequest {
    @SerializedName("post_id")
    public long postId;

    @SerializedName("game_id")
    public String gameId;

    @SerializedName("topic_id")
    public long topicId;

    @SerializedName("message")
    public String message;

    /**
     * When pageType is true, postId is 0, topicId keeps its default 0 and gameId is set; otherwise
     * gameId stays null and postId and topicId are set.
     */
    public TopicPostRequest(long postId, String gameId, long topicId, String message, boolean pageType) {
        if (pageType) {
            this.postId = 0;
            this.gameId = gameId;
        } else {
            this.postId = postId;
            this.topicId = topicId;
        }
        this.message = message;
    }
}
