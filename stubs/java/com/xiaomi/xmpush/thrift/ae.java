// Stand-in for the Xiaomi push SDK (not served): thrift serialization helper.
package com.xiaomi.xmpush.thrift;

import com.xiaomi.push.thrift.c;

import org.apache.thrift.f;
import org.apache.thrift.protocol.k;
import org.apache.thrift.transport.b;

public class ae {
    /** Serializes the batch; null when it can't be written. */
    public static byte[] a(c data) {
        b buffer = new b(256);
        try {
            data.b(new k.a().a(buffer));
        } catch (f e) {
            return null;
        }
        return buffer.toByteArray();
    }
}
