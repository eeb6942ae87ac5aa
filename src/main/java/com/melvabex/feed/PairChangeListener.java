package com.melvabex.feed;

/**
 * Receives the two values that ListenerHub.notifyListeners forwards, in the same order.
 */
public interface PairChangeListener {

    void onPairChanged(int f, int s);
}
