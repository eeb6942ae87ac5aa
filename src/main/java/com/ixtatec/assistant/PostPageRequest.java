/*
 * Request parameter object for one page of data tied to a post; Gson writes the private postId and
 * page fields.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class PostPageRequest extends BaseRequest {
    @SerializedName("postId")
    private int postId;

    @SerializedName("page")
    private int page;

    public PostPageRequest(int postId, int page) {
        this.postId = postId;
        this.page = page;
    }
}
