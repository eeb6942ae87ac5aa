package com.melvabex.feed;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub {

    private List<PairChangeListener> listeners = new ArrayList<>();

    /**
     * Calls each listener in list order on the caller's thread. Adding or removing a listener
     * during this loop can throw ConcurrentModificationException.
     */
    public void notifyListeners(int f, int s) {
        for (PairChangeListener listener : listeners) {
            listener.onPairChanged(f, s);
        }
    }
}
