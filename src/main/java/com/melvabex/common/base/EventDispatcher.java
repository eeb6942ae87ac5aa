/*
 * Static, process-wide broadcast of int event types to registered OnEventListener objects, in the
 * order they registered; registering an equal listener again has no effect.
 */
package com.melvabex.common.base;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    private static List<OnEventListener> listeners = new ArrayList<OnEventListener>();
    
    public static void dispatch(int type) {
        // Listeners must not register or unregister from inside onEvent, because changing the
        // ArrayList during this loop throws ConcurrentModificationException.
        for(OnEventListener listener : listeners) {
            listener.onEvent(type);
        }
    }
    
    public static void register(OnEventListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public static void unregister(OnEventListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
