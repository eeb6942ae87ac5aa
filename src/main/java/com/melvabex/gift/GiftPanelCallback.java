package com.melvabex.gift;

import com.melvabex.common.bean.GiftInfo;

/**
 * The gift panel's selection: the pages' grids report a tapped gift and ask which one is selected.
 */
public interface GiftPanelCallback {
    void onGiftSelected(GiftInfo gift);

    GiftInfo getSelectedGift();
}
