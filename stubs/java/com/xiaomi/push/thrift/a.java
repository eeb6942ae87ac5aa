// Stand-in for the Xiaomi push SDK (not served): the channel stats event types, each with its numeric code.
package com.xiaomi.push.thrift;

public enum a {
    CHANNEL_STATS_COUNTER(8000),
    PING_RTT(8001),
    CHANNEL_BIND(8002),
    GSLB_REQUEST_SUCCESS(10000),
    GSLB_TCP_TIMEOUT(10101),
    GSLB_TCP_UNKNOWNHOST(10102),
    GSLB_ERR(10199),
    CHANNEL_TCP_TIMEOUT(20101),
    CHANNEL_TCP_CONNRESET(20102),
    CHANNEL_TCP_ERR(20199),
    BIND_TIMEOUT(30101),
    BIND_ERR(30199);

    private final int code;

    a(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
