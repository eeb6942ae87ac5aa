package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * forumLogin through QQ or WeChat: type, the SDK's access token or code, and the login type.
 */
public class LoginByCodeBody extends BaseRequest {

    public LoginByCodeBody(String type, String code, int loginType) {
        this.type = type;
        this.code = code;
        this.loginType = loginType;
    }

    private String type;
    private String code;
    private int loginType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
