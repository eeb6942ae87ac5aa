/*
 * Fans out scroll offset updates: notifyListeners calls each registered OffsetChangeListener in
 * the order added, and a listener added twice is called twice.
 */
package com.melvabex.feed;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub {

    private List<OffsetChangeListener> listeners = new ArrayList<>();

    public void addListener(OffsetChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OffsetChangeListener listener) {
        // Removes only the first matching entry.
        listeners.remove(listener);
    }

    public void notifyListeners(int verticalOffset, int totalRange) {
        for (OffsetChangeListener listener : listeners) {
            listener.onOffsetChanged(verticalOffset, totalRange);
        }
    }
}
