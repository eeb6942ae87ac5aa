// Stand-in for the Xiaomi push SDK (not served): the client login registry; b is one client's login info, whose binding state listeners follow.
package com.xiaomi.push.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class y {
    public static class b {
        public static final int UNBIND = 0;
        public static final int BINDING = 1;
        public static final int BINDED = 2;

        /** channel id */
        public String h;
        private int state = UNBIND;
        private final List<a> listeners = new CopyOnWriteArrayList<>();

        public b(String chid) {
            this.h = chid;
        }

        public void a(a listener) {
            listeners.add(listener);
        }

        public void b(a listener) {
            listeners.remove(listener);
        }

        /** Moves to a new binding state and tells the listeners. */
        public void a(int newState, int reason) {
            int old = state;
            state = newState;
            for (a listener : listeners) {
                listener.a(old, newState, reason);
            }
        }

        public interface a {
            void a(int oldState, int newState, int reason);
        }
    }
}
