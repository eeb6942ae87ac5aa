package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * forumUserGetFollowList: a user's fans (type 0) or the users they follow (type 1).
 */
public class AttentionOrMyFansRequest extends BaseRequest {

    public AttentionOrMyFansRequest(long userId, int type, int page) {
        this.userId = userId;
        this.type = type;
        this.page = page;
    }

    private long userId;
    private int type;
    private int page;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
