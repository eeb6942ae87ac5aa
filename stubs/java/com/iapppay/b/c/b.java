// Stand-in for the iapppay SDK's channel record (shrunk name, not served).
package com.iapppay.b.c;

public class b {
    private final String channel;

    public b(String channel) {
        this.channel = channel;
    }

    public String a() {
        return channel;
    }
}
