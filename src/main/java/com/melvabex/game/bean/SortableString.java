package com.melvabex.game.bean;

import com.ixtatec.assistant.SortableItem;

public class SortableString implements SortableItem {

    public String text;

    public SortableString(String text) {
        this.text = text;
    }

    /**
     * Fixed slot 90, the highest of the Sortable types here.
     */
    @Override
    public int getSoretPosition() {
        return 90;
    }
}
