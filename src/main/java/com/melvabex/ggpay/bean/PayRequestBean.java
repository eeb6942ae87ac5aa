package com.melvabex.ggpay.bean;

/**
 * One pay request as PayRouter hands it to a payer: the channel and the fields that channel's SDK
 * takes (alipay: orderInfo; qq: appId ... sigType; wechat: appId ... sign).
 */
public class PayRequestBean {
    public String payPlatform;
    public String orderInfo;
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public String timeStamp;
    public String prepayId;
    public String partnerId;
    public String packageValue;
    public String nonceStr;
    public String sign;
}
