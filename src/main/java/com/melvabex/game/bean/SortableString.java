/*
 * Wraps one text as a sortable element with the fixed sort position 90.
 */
package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

public class SortableString implements SortPositionProvider {

    public String text;

    public SortableString(String text) {
        this.text = text;
    }

    @Override
    public int getSoretPosition() {
        return 90;
    }
}
