package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;

/**
 * Answer of forumUserSendAuthcode.
 */
public class SmsVerCode extends Data {

    private int smsId;

    public int getSmsId() {
        return smsId;
    }

    public void setSmsId(int smsId) {
        this.smsId = smsId;
    }
}
