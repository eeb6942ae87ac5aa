/*
 * Request parameter object holding only a page number, written by Gson under the key page.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class PageRequest2 extends BaseRequest {
    @SerializedName("page")
    public int page;

    public PageRequest2(int page) {
        this.page = page;
    }
}
