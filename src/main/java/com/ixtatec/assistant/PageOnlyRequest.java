/*
 * Request body with just a public page number, sent under the name page.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class PageOnlyRequest extends BaseRequest {
    @SerializedName("page")
    public int page;

    public PageOnlyRequest(int page) {
        this.page = page;
    }
}
