package com.melvabex.gift;

import com.melvabex.common.bean.GiftInfo;

/**
 * Implemented by the host of a GiftFragment (a chat or a profile page), which does the sending.
 */
public interface GiftActionListener {
    void onSelectMemberClick(GiftInfo gift, int count);

    void onDonateGiftClick(GiftInfo gift, int count);
}
