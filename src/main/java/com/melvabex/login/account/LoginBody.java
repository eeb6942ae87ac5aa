package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * forumLogin by username: type "username", the name and the MD5 of the password.
 */
public class LoginBody extends BaseRequest {

    public LoginBody(String type, String user, String password) {
        this.type = type;
        this.user = user;
        this.password = password;
    }

    private String type;
    private String user;
    private String password;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
