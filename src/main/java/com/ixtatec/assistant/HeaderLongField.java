/*
 * Reads one 8-byte value at offset 44 within entry dirnum of a table of equal-size entries, in the
 * header's byte order. Example: tableOffset 64, entrySize 64 and dirnum 1 read bytes 172 to 179.
 */
package com.ixtatec.assistant;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderLongField extends BinaryFormat.Entry {
    public HeaderLongField(BinaryReader buffer, BinaryFormat.Header dirs, int dirnum) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(dirs.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        value = buffer.read(bb, dirs.tableOffset + dirs.entrySize * dirnum + 44);
    }
}
