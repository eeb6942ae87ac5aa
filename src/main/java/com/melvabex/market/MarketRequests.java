package com.melvabex.market;

import com.melvabex.common.server.BaseRequest;

/**
 * Request bodies of the store's own keys.
 */
public final class MarketRequests {

    private MarketRequests() {
    }

    /**
     * forumShopMakeOrder: buy goods with score.
     */
    public static class ScoreOrderRequest extends BaseRequest {
        String goodsId;
        int price;
        String goodsName;
        String outOrderId;
        String channel;
        String desc;
        String cid;
        int hongbaoId;
        int count;

        ScoreOrderRequest(String goodsId, int price, String goodsName, String outOrderId, String channel, String desc, String cid, int hongbaoId, int count) {
            this.goodsId = goodsId;
            this.price = price;
            this.goodsName = goodsName;
            this.outOrderId = outOrderId;
            this.channel = channel;
            this.desc = desc;
            this.cid = cid;
            this.hongbaoId = hongbaoId;
            this.count = count;
        }
    }

    /**
     * forumShopGetScoreGoodInfo: the score package that covers a shortfall of lackScore.
     */
    public static class ScoreGoodRequest extends BaseRequest {
        int lackScore;

        ScoreGoodRequest(int lackScore) {
            this.lackScore = lackScore;
        }
    }

    /**
     * forumChargeMakeOrder from the cashier: goods bought with money through one pay channel.
     */
    public static class PayOrderRequest extends BaseRequest {
        String goodsId;
        String cid;
        String payType;
        int redEnvelopes;

        PayOrderRequest(String goodsId, String cid, String payType, int redEnvelopes) {
            this.goodsId = goodsId;
            this.cid = cid;
            this.payType = payType;
            this.redEnvelopes = redEnvelopes;
        }
    }

    /**
     * forumChargeQueryOrder: the server's state of one order.
     */
    public static class OrderIdRequest extends BaseRequest {
        String orderId;

        OrderIdRequest(String orderId) {
            this.orderId = orderId;
        }
    }
}
