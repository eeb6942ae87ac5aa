package com.ixtatec.assistant;

import com.melvabex.common.server.BaseRequest;

/**
 * Body of forumChatDiamondGetUserHistory: the page wanted.
 */
public class DiamondHistoryRequest extends BaseRequest {

    public DiamondHistoryRequest(int page) {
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
