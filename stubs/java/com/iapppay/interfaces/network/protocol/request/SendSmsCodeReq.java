// Stand-in for the iapppay account SDK (not served): the request for an SMS code.
package com.iapppay.interfaces.network.protocol.request;

public class SendSmsCodeReq {
    public final String phone;
    public SendSmsCodeReq(String phone) {
        this.phone = phone;
    }
}
