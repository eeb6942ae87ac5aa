package com.melvabex.market.bean;

import com.melvabex.common.base.bean.Data;

import java.util.Map;

/**
 * Reply of forumChargeMakeOrder for a money purchase: the server's order id, the pay channel
 * ("alipay", "wechat", "qq") and the signed parameters that channel's SDK takes.
 */
public class PayOrderBean extends Data {

    private String orderId;
    private String payType;
    private String status;
    private Map<String, String> payParams;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, String> getPayParams() {
        return payParams;
    }

    public void setPayParams(Map<String, String> payParams) {
        this.payParams = payParams;
    }
}
