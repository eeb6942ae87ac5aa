// Stand-in for Apache Thrift as bundled in the Xiaomi push SDK (not served): TProtocol, writing values to a transport.
package org.apache.thrift.protocol;

import org.apache.thrift.f;
import org.apache.thrift.transport.b;

import java.nio.charset.StandardCharsets;

public abstract class e {
    protected final b trans;

    protected e(b trans) {
        this.trans = trans;
    }

    public abstract void writeByte(byte v) throws f;

    public abstract void writeI32(int v) throws f;

    public void writeString(String s) throws f {
        if (s == null) {
            writeI32(-1);
            return;
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeI32(bytes.length);
        trans.write(bytes, 0, bytes.length);
    }
}
