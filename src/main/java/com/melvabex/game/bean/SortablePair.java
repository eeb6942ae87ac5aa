/*
 * Holds two strings as one sortable element; getSoretPosition always returns 70, whatever the
 * strings hold.
 */
package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

public class SortablePair implements SortPositionProvider {

    public String first;
    public String second;

    public SortablePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getSoretPosition() {
        return 70;
    }
}
