// Stand-in for the Xiaomi push SDK (not served): one channel stats event (a thrift struct) that writes itself to a protocol.
package com.xiaomi.push.thrift;

import org.apache.thrift.f;
import org.apache.thrift.protocol.e;

public class b {
    /** channel id */
    public byte a_4;
    public int type;
    /** value */
    public int c;
    public String connpt;
    public String host;
    public int subvalue;
    public String annotation;
    public String extra;
    public int time;

    public b() {
    }

    public b(b other) {
        a_4 = other.a_4;
        type = other.type;
        c = other.c;
        connpt = other.connpt;
        host = other.host;
        subvalue = other.subvalue;
        annotation = other.annotation;
        extra = other.extra;
        time = other.time;
    }

    public b a(byte chid) { a_4 = chid; return this; }
    public b a(int type) { this.type = type; return this; }
    public b b(int value) { c = value; return this; }
    public b c(int subvalue) { this.subvalue = subvalue; return this; }
    public b d(int time) { this.time = time; return this; }
    public b a(String connpt) { this.connpt = connpt; return this; }
    public b b(String annotation) { this.annotation = annotation; return this; }
    public b c(String extra) { this.extra = extra; return this; }
    public b e(String host) { this.host = host; return this; }

    public void b(e protocol) throws f {
        protocol.writeByte(a_4);
        protocol.writeI32(type);
        protocol.writeI32(c);
        protocol.writeString(connpt);
        protocol.writeString(host);
        protocol.writeI32(subvalue);
        protocol.writeString(annotation);
        protocol.writeString(extra);
        protocol.writeI32(time);
    }
}
