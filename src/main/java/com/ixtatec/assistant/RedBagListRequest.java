package com.ixtatec.assistant;

import com.melvabex.common.server.BaseRequest;

/**
 * Body of forumHongbaoGetList: the page wanted.
 */
public class RedBagListRequest extends BaseRequest {

    public RedBagListRequest(int page) {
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
