// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay, not served): a request to QQ.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;

    public abstract boolean checkParams();
}
