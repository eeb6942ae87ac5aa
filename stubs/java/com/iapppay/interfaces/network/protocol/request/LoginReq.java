// Stand-in for the iapppay account SDK (not served): the login request.
package com.iapppay.interfaces.network.protocol.request;

import com.iapppay.interfaces.authentactor.LoginBean;

public class LoginReq {
    public final LoginBean loginBean;
    public LoginReq(LoginBean loginBean) {
        this.loginBean = loginBean;
    }
}
