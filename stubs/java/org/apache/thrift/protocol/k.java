// Stand-in for Apache Thrift as bundled in the Xiaomi push SDK (not served): TCompactProtocol (ints as zigzag varints) and its factory a.
package org.apache.thrift.protocol;

import org.apache.thrift.f;
import org.apache.thrift.transport.b;

public class k extends e {
    public k(b trans) {
        super(trans);
    }

    @Override
    public void writeByte(byte v) throws f {
        trans.write(new byte[]{v}, 0, 1);
    }

    @Override
    public void writeI32(int v) throws f {
        int n = (v << 1) ^ (v >> 31);
        byte[] buf = new byte[5];
        int idx = 0;
        while ((n & ~0x7F) != 0) {
            buf[idx++] = (byte) ((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        buf[idx++] = (byte) n;
        trans.write(buf, 0, idx);
    }

    public static class a {
        public e a(b trans) {
            return new k(trans);
        }
    }
}
