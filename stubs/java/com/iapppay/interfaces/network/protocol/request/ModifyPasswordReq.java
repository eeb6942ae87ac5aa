// Stand-in for the iapppay account SDK (not served): the retrieve-password request that sets a new password.
package com.iapppay.interfaces.network.protocol.request;

import com.iapppay.interfaces.bean.RegisterBean;

public class ModifyPasswordReq {
    public final String phone;
    public final RegisterBean registerBean;
    public ModifyPasswordReq(String phone, RegisterBean registerBean) {
        this.phone = phone;
        this.registerBean = registerBean;
    }
}
