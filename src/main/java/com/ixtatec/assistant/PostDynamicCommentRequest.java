package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Body of postDynamicComment: a comment on a post, or a reply to a comment when replyId is set.
 */
public class PostDynamicCommentRequest extends BaseRequest {
    @SerializedName("dynamicId")
    public int dynamicId;
    @SerializedName("message")
    public String message;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("replyId")
    public int replyId;

    public PostDynamicCommentRequest(int dynamicId, String message, String imageUrl, int replyId) {
        this.dynamicId = dynamicId;
        this.message = message;
        this.imageUrl = imageUrl;
        this.replyId = replyId;
    }
}
