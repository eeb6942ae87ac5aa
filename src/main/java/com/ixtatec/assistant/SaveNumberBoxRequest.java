package com.ixtatec.assistant;

import com.melvabex.common.server.BaseRequest;

/**
 * Body of the gift-code box lists: the page wanted.
 */
public class SaveNumberBoxRequest extends BaseRequest {

    public SaveNumberBoxRequest(int page) {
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
