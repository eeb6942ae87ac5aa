package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * forumChargeMakeOrder: a WeChat Pay recharge order.
 */
public class ChargeOrderBody extends BaseRequest {

    public ChargeOrderBody(double amount, String token, String desc, String outOrderId, String goodsId) {
        this.amount = amount;
        this.token = token;
        this.desc = desc;
        this.outOrderId = outOrderId;
        this.goodsId = goodsId;
    }

    private double amount;
    private String token;
    private String desc;
    private String outOrderId;
    private String goodsId;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
