/*
 * Starts a WeChat payment from a PayRequestBean. pay copies the order fields into a PayReq and
 * stores the app id through PayConfig.setAppId. It then registers that app id with a fresh WeChat
 * API instance and sends the request only when WeChat is installed and supports the API, posting
 * -4 otherwise.
 */
package com.ixtatec.assistant;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

/**
 * 微信支付
 */

public class WechatPayer {
    
    public static void pay(Context context, PayRequestBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = String.valueOf(bean.timeStamp);
        req.sign = bean.sign;
        
        PayConfig.setAppId(req.appId);
        
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // Registration is redone on each call, with this request's app id.
        msgApi.unregisterApp();
        // 将该app注册到微信
        msgApi.registerApp(req.appId);
        boolean isPaySupported = msgApi.isWXAppSupportAPI()
                && msgApi.isWXAppInstalled();
        // 判断微信是否支持支付接口
        if(isPaySupported) {
            msgApi.sendReq(req);
        } else {
            PayObserveManager.getInstance().postResult(-4, "wechat", "没有安装微信客户端");
        }
        
    }
}
