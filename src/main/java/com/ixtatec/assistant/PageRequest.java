/*
 * Request body carrying a page number, serialized by Gson under the key pageNum.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class PageRequest extends BaseRequest {

    @SerializedName("pageNum")
    public int pageNum;

    public PageRequest(int pageNum) {
        this.pageNum = pageNum;
    }
}
