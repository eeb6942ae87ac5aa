/*
 * Static registry that passes an integer gift event to each added listener, in the order they were
 * added. Adding a listener that is already present has no effect.
 */
package com.melvabex.gift;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物事件监听器的注册与分发
 */
public class GiftEventHub {

    private static List<GiftEventListener> listeners = new ArrayList<>();

    public static void dispatchEvent(int event) {
        for (GiftEventListener l : listeners) {
            l.onGiftSent(event);
        }
    }

    public static void addListener(GiftEventListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static void removeListener(GiftEventListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
