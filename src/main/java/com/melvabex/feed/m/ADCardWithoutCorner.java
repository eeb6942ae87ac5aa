package com.melvabex.feed.m;

import com.melvabex.common.card.m.Card;

/**
 * The ad slot mixed into the followed-users timeline (drawn without rounded corners).
 */
public class ADCardWithoutCorner extends Card {
    private static final long serialVersionUID = 1L;
}
