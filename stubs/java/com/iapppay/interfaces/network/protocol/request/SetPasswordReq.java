// Stand-in for the iapppay account SDK (not served): the set-password request.
package com.iapppay.interfaces.network.protocol.request;

public class SetPasswordReq {
    public final String token;
    public final String pwd;
    public SetPasswordReq(String token, String pwd) {
        this.token = token;
        this.pwd = pwd;
    }
}
