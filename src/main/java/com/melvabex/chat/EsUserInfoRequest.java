package com.melvabex.chat;

import com.melvabex.common.server.BaseRequest;

/**
 * Body of forumForumAppChatEsUserGetInfo: find users by keyword.
 */
public class EsUserInfoRequest extends BaseRequest {
    private String keyword;

    public EsUserInfoRequest(String keyword) {
        this.keyword = keyword;
    }
}
