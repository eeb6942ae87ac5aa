package com.melvabex.login.account.weidgt;

import com.melvabex.common.server.BaseRequest;

/**
 * userGameList: the page wanted.
 */
public class MyGamesBody extends BaseRequest {

    public MyGamesBody(int page) {
        this.page = page;
    }

    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
