// Stand-in for the iapppay account SDK (not served): the request that checks the current password.
package com.iapppay.interfaces.network.protocol.request;

public class VerifyPasswordReq {
    public final String pwd;
    public VerifyPasswordReq(String pwd) {
        this.pwd = pwd;
    }
}
