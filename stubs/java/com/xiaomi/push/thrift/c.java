// Stand-in for the Xiaomi push SDK (not served): a batch of stats events for upload (a thrift struct).
package com.xiaomi.push.thrift;

import org.apache.thrift.f;
import org.apache.thrift.protocol.e;

import java.util.List;

public class c {
    public String appId;
    public List<b> events;
    public String operator;

    public c(String appId, List<b> events) {
        this.appId = appId;
        this.events = events;
    }

    public c a(String operator) {
        this.operator = operator;
        return this;
    }

    public void b(e protocol) throws f {
        protocol.writeString(appId);
        protocol.writeString(operator);
        protocol.writeI32(events.size());
        for (b event : events) {
            event.b(protocol);
        }
    }
}
