package com.melvabex.common.bean;

import java.util.List;

/**
 * One page of the gift panel.
 */
public class GiftGroup {

    public List<GiftInfo> gifts;

    public GiftGroup(List<GiftInfo> gifts) {
        this.gifts = gifts;
    }
}
