/*
 * Request parameters for one page of a feed list; Gson sends slide, flag, limit, tag and page.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class FeedListRequest extends BaseRequest {
    @SerializedName("slide")
    int slide ;
    @SerializedName("flag")
    long flag ;
    @SerializedName("limit")
    int limit ;
    @SerializedName("tag")
    int tag ;
    @SerializedName("page")
    int page ;

    public FeedListRequest(int slide, long flag, int tag, int page) {
        this.slide = slide;
        this.flag = flag;
        // limit is fixed at 10 and is not a constructor argument, so callers cannot change it.
        this.limit = 10;
        this.tag = tag;
        this.page = page;
    }
}
