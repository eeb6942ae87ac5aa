package com.melvabex.login;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class ScoreHistoryRequest extends BaseRequest {

    public ScoreHistoryRequest(int page) {
        this.page = page;
    }

    @SerializedName("page")
    public int page;
}
