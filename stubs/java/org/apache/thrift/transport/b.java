// Stand-in for Apache Thrift as bundled in the Xiaomi push SDK (not served): TMemoryBuffer, a growing in-memory transport.
package org.apache.thrift.transport;

import java.io.ByteArrayOutputStream;

public class b {
    private final ByteArrayOutputStream out;

    public b(int size) {
        out = new ByteArrayOutputStream(size);
    }

    public void write(byte[] buf, int off, int len) {
        out.write(buf, off, len);
    }

    /** Bytes written so far. */
    public int a_() {
        return out.size();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
