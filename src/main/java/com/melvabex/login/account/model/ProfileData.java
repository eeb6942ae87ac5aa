package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import com.melvabex.login.Profile;

/**
 * Answer of forumLogin and forumUserMinePage.
 */
public class ProfileData extends Data {

    private String token;
    private Profile profile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
