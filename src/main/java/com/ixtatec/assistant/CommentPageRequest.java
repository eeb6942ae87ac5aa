/*
 * Request body carrying a comment id and a page number, sent under the Gson names commentId and
 * page.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class CommentPageRequest extends BaseRequest {
    @SerializedName("commentId")
    private int commentId;
    @SerializedName("page")
    private int page;

    public CommentPageRequest(int commentId, int page) {
        this.commentId = commentId;
        this.page = page;
    }
}
