/*
 * Request body asking for one page of a developer's mods, sending developerId and page as Gson
 * names.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class DeveloperModsRequest extends BaseRequest {
    @SerializedName("developerId")
    private int developerId;
    @SerializedName("page")
    private int page;

    public DeveloperModsRequest(int developerId,int page) {
        this.developerId = developerId;
        this.page = page;
    }
}
