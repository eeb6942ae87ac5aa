// Stand-in for the iapppay account SDK (not served): the request that checks a phone number's SMS code.
package com.iapppay.interfaces.network.protocol.request;

import com.iapppay.interfaces.bean.RegisterBean;

public class VerifyPhoneSmsCodeReq {
    public final RegisterBean registerBean;
    public VerifyPhoneSmsCodeReq(RegisterBean registerBean) {
        this.registerBean = registerBean;
    }
}
