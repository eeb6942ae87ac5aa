// Stand-in for the Xiaomi push SDK (not served): the push server connection; it only knows its host and its listeners here.
package com.xiaomi.smack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class l {
    private final String host;
    private final List<d> listeners = new CopyOnWriteArrayList<>();

    public l(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void a(d listener) {
        listeners.add(listener);
    }

    /** The connection opened. */
    public void b() {
        for (d listener : listeners) {
            listener.a(this);
        }
    }

    /** The connection closed for the given reason. */
    public void a(Exception reason) {
        for (d listener : listeners) {
            listener.a(this, reason);
        }
    }
}
