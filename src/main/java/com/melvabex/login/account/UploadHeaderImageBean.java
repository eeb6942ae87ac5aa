package com.melvabex.login.account;

import com.melvabex.common.base.bean.Data;

/**
 * Answer of forumUserEditProfile for the avatar: its new URL.
 */
public class UploadHeaderImageBean extends Data {

    private String new_value;

    public String getNew_value() {
        return new_value;
    }

    public void setNew_value(String new_value) {
        this.new_value = new_value;
    }
}
