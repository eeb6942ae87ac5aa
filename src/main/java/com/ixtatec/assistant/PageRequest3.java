/*
 * Same single page field as PageOnlyRequest, but private, so only the constructor sets it.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * 只有page字段的请求
 */

public class PageRequest3 extends BaseRequest {

    @SerializedName("page")
    private int page;

    public PageRequest3(int page) {
        this.page = page;
    }
}
