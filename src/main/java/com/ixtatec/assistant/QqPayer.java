/*
 * Starts a QQ Wallet payment from a PayRequestBean. pay gets the Open API for the bean's app id
 * and checks that the installed QQ reports support for "pay". It then copies the bean's order
 * fields into a PayApi and checks both the fields and the installation. Finally it either executes
 * the request or posts -4.
 */
package com.ixtatec.assistant;

import android.content.Context;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

/**
 * QQ钱包支付
 */

public class QqPayer {

    public static void pay(Context context, PayRequestBean bean) {
        IOpenApi mApi = OpenApiFactory.getInstance(context, bean.appId);
        // Runs before any check, so PayConfig.platform holds this app id even when the payment
        // never starts.
        PayConfig.setPlatform(bean.appId);
        if(mApi.isMobileQQSupportApi("pay")) {
            PayApi payApi = new PayApi();
            payApi.appId = bean.appId;
            // The serial number and the seconds timestamp are generated here instead of being
            // taken from the bean.
            payApi.serialNumber = String.valueOf(System.currentTimeMillis());
            payApi.callbackScheme = bean.callbackScheme;
            payApi.tokenId = bean.tokenId;
            payApi.pubAcc = bean.pubAcc;
            payApi.pubAccHint = "";
            payApi.nonce = bean.nonce;
            payApi.timeStamp = System.currentTimeMillis() / 1000;
            payApi.bargainorId = bean.bargainorId;
            payApi.sig = bean.sig;
            payApi.sigType = "HMAC-SHA1";
            
            boolean isPaySupported = payApi.checkParams()
                    && mApi.isMobileQQInstalled();
            // 判断参数是否有效且手机QQ已安装
            if(isPaySupported) {
                mApi.execApi(payApi);
            } else {
                PayObserveManager.getInstance().postResult(-4, "qq", "没有安装QQ客户端");
            }
        }
    }
}
