// Stand-in for the iapppay account SDK (not served): the register request.
package com.iapppay.interfaces.network.protocol.request;

import com.iapppay.interfaces.bean.RegisterBean;

public class RegisterReq {
    public final RegisterBean registerBean;
    public RegisterReq(RegisterBean registerBean) {
        this.registerBean = registerBean;
    }
}
