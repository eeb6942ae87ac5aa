package com.melvabex.gift;

/**
 * Told by GiftEventHub that a gift was sent to a dynamic.
 */
public interface GiftEventListener {
    void onGiftSent(int dynamicId);
}
