/*
 * Wraps a single text as a sortable element whose sort position is always 80.
 */
package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

public class SortableLabel implements SortPositionProvider {

    public String text;

    public SortableLabel(String text) {
        this.text = text;
    }

    @Override
    public int getSoretPosition() {
        return 80;
    }
}
