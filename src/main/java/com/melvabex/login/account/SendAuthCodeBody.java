package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * forumUserSendAuthcode: the phone number that gets the SMS code.
 */
public class SendAuthCodeBody extends BaseRequest {

    public SendAuthCodeBody(String telephone) {
        this.telephone = telephone;
    }

    private String telephone;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
