package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;

/**
 * Answer of forumChargeMakeOrder.
 */
public class OrderInfoData extends Data {

    private WeChatPayParam order_info;

    public WeChatPayParam getOrder_info() {
        return order_info;
    }

    public void setOrder_info(WeChatPayParam order_info) {
        this.order_info = order_info;
    }
}
