/*
 * Request body carrying the id of the comment being answered and the reply text, named commentId
 * and content for Gson.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class CommentReplyRequest extends BaseRequest {
    @SerializedName("commentId")
    private int commentId;
    @SerializedName("content")
    private String content;

    public CommentReplyRequest(int commentId, String content) {
        this.commentId = commentId;
        this.content = content;
    }
}
