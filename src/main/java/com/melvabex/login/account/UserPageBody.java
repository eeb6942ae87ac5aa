package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * getUserPage: whose page.
 */
public class UserPageBody extends BaseRequest {

    public UserPageBody(long userId) {
        this.userId = userId;
    }

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
