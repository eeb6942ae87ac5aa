package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Result of giving diamonds (forumChatDiamondUserReward): the transaction the receiver claims.
 */
public class DonationDiamondReturnInfo extends Data {
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }
}
