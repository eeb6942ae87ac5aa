/*
 * Callback that receives the GiftInfo chosen in a gift selection.
 */
package com.ixtatec.assistant;

import com.melvabex.common.bean.GiftInfo;

public interface GiftSelectListener {
    void onGiftSelected(GiftInfo gift);
}
