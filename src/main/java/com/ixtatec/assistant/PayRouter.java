/*
 * Turns a Bundle of payment fields into a PayRequestBean for one of three channels and dispatches
 * it to the matching payer. route copies the keys each channel needs, with some values fixed or
 * generated here. send then switches on the bean's payPlatform to call AlipayPayer, QqPayer or
 * WechatPayer. Any exception while building or dispatching is posted as result -2 with the given
 * platform.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

import java.util.Map;

/**
 * About: 支付路由
 */

public class PayRouter {
    /**
     * @param platform 支付渠道类型
     * @param extras   支付请求体
     */
    public static void route(Activity activity, String platform, Bundle extras, Map headers) {
        try {
            PayRequestBean bean = new PayRequestBean();
            // Missing keys come back from getString as null and are stored as they are; no field
            // is validated here.
            if (TextUtils.equals("alipay", platform)) {
                bean.orderInfo = extras.getString("orderInfo");
                bean.payPlatform = "alipay";
            } else if (TextUtils.equals("qq", platform)) {
                bean.appId = extras.getString("appId");
                // QqPayer builds its own serial number and seconds timestamp, so these two values,
                // like sigType and pubAccHint below, are not the ones passed to the QQ API.
                bean.serialNumber = String.valueOf(System.currentTimeMillis());
                // Example: appId "1234" gives the scheme "qwallet1234".
                bean.callbackScheme = "qwallet" + extras.getString("appId");
                bean.tokenId = extras.getString("tokenId");
                bean.pubAcc = extras.getString("pubAcc");
                bean.pubAccHint = "";
                bean.nonce = extras.getString("nonce");
                bean.bargainorId = extras.getString("bargainorId");
                bean.sig = extras.getString("sig");
                bean.sigType = "HMAC-SHA1";
                // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
                bean.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                bean.payPlatform = "qq";
            } else if (TextUtils.equals("wechat", platform)) {
                bean.appId = extras.getString("appId");
                bean.prepayId = extras.getString("prepayId");
                bean.partnerId = extras.getString("partnerId");
                bean.packageValue = extras.getString("packageValue");
                bean.nonceStr = extras.getString("nonceStr");
                bean.timeStamp = extras.getString("timeStamp");
                bean.sign = extras.getString("sign");
                bean.payPlatform = "wechat";
            }

            send(activity, bean);
        } catch (Exception e) {
            PayObserveManager.getInstance().postResult(-2, platform, e.getMessage());
        }
    }

    private static void send(Activity activity, PayRequestBean bean) {
        // An unmatched platform leaves payPlatform unset by route; only the three values set above
        // lead to a payer.
        switch (bean.payPlatform) {
            case "alipay":
                AlipayPayer.pay(activity, bean);
                break;
            case "qq":
                QqPayer.pay(activity, bean);
                break;
            case "wechat":
                WechatPayer.pay(activity, bean);
                break;
            default:
                break;
        }
    }
}
