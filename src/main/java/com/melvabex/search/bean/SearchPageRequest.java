package com.melvabex.search.bean;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Body of searchPage: the keyword, which list ("game", "novel", "dynamic" or "room") and the page.
 */
public class SearchPageRequest extends BaseRequest {
    @SerializedName("key")
    private String key;
    @SerializedName("queryType")
    private String queryType;
    @SerializedName("page")
    private int page;

    public SearchPageRequest(String key, String queryType, int page) {
        this.key = key;
        this.queryType = queryType;
        this.page = page;
    }
}
