/*
 * Request parameter object for one page of data tied to a user; Gson sends it as userId and page.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class UserPageRequest extends BaseRequest {
    @SerializedName("userId")
    int userId ;

    @SerializedName("page")
    int page ;

    public UserPageRequest(int userId, int page) {
        this.userId = userId;
        this.page = page;
    }
}
