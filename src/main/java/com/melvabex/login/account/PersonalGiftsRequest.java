package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * getUserGift: whose gifts.
 */
public class PersonalGiftsRequest extends BaseRequest {

    public PersonalGiftsRequest(long userId) {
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
