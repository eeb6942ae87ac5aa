// Stand-in for the Xiaomi push SDK (not served): the service config holder that tells its listeners about pushed configs.
package com.xiaomi.push.service;

import com.xiaomi.push.protobuf.ConfigMessages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class i {
    private static final i instance = new i();
    private final List<a> listeners = new CopyOnWriteArrayList<>();

    public static i a() {
        return instance;
    }

    public void a(a listener) {
        listeners.add(listener);
    }

    /** A new config arrived from the push server. */
    public void a(ConfigMessages.PushConfig config) {
        for (a listener : listeners) {
            listener.a(config);
        }
    }

    public static abstract class a {
        public abstract void a(ConfigMessages.PushConfig config);
    }
}
