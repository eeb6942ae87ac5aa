/*
 * Wraps a gift bag list as one sortable element with the constant sort position 60; the list is
 * kept by reference.
 */
package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

import java.util.List;

public class SortableGiftBagList implements SortPositionProvider {

    public List<GameGiftBagInfo> gifts;

    public SortableGiftBagList(List<GameGiftBagInfo> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getSoretPosition() {
        return 60;
    }
}
