package com.melvabex.market.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Reply of buying goods with score: the ids of the games the goods unlock, comma-joined.
 */
public class GGOrderBean extends Data {

    private String orderId;
    private String gameIds;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGameIds() {
        return gameIds;
    }

    public void setGameIds(String gameIds) {
        this.gameIds = gameIds;
    }
}
