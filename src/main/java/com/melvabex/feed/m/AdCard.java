package com.melvabex.feed.m;

import com.melvabex.common.card.m.Card;

/**
 * An ad slot drawn with rounded corners.
 */
public class AdCard extends Card {
    private static final long serialVersionUID = 1L;
}
