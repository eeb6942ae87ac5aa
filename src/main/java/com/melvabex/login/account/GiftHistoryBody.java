package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * userGiftHistory: gifts received ("receive") or sent ("send").
 */
public class GiftHistoryBody extends BaseRequest {

    public GiftHistoryBody(int page, String type) {
        this.page = page;
        this.type = type;
    }

    private int page;
    private String type;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
