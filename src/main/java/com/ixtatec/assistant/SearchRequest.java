/*
 * Request parameter object for a keyword search; Gson sends the keyword and a page number under
 * the key pageIndex rather than page.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class SearchRequest extends BaseRequest {
    @SerializedName("keyword")
    public String keyword;

    @SerializedName("pageIndex")
    public int pageIndex;

    public SearchRequest(String keyword, int pageIndex) {
        this.keyword = keyword;
        this.pageIndex = pageIndex;
    }
}
