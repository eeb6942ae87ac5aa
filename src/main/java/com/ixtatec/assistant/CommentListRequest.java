package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Body of commentList: one page of a post's comments, hot ones only or all, in the given order
 * ("weight" or "timestamp").
 */
public class CommentListRequest extends BaseRequest {
    @SerializedName("dynamicId")
    public int dynamicId;
    @SerializedName("page")
    public int page;
    @SerializedName("isHot")
    public boolean isHot;
    @SerializedName("order")
    public String order;

    public CommentListRequest(int dynamicId, int page, boolean isHot, String order) {
        this.dynamicId = dynamicId;
        this.page = page;
        this.isHot = isHot;
        this.order = order;
    }
}
