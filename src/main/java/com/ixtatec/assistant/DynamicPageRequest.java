/*
 * Request parameter object asking for one page of data tied to a dynamic; Gson sends it as
 * dynamicId and page.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class DynamicPageRequest extends BaseRequest{
    @SerializedName("dynamicId")
    public int dynamicId;

    @SerializedName("page")
    public int page;

    public DynamicPageRequest(int dynamicId, int page) {
        this.dynamicId = dynamicId;
        this.page = page;
    }
}
