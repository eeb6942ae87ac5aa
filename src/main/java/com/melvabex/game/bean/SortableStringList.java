/*
 * Wraps a list of strings as one sortable element whose sort position is always 30.
 */
package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

import java.util.List;

public class SortableStringList implements SortPositionProvider {

    public List<String> items;

    public SortableStringList(List<String> items) {
        this.items = items;
    }

    @Override
    public int getSoretPosition() {
        return 30;
    }
}
