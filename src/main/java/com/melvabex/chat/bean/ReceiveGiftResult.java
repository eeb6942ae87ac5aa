package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Result of claiming a channel gift (receiveGift).
 */
public class ReceiveGiftResult extends Data {
    private int receiveGiftCount;

    public int getReceiveGiftCount() {
        return receiveGiftCount;
    }
}
