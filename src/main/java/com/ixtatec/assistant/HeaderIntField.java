/*
 * Reads one 4-byte value of entry dirnum in a table of equal-size entries, at offset 28 within the
 * entry, in the header's byte order. Example: tableOffset 64, entrySize 40 and dirnum 2 read
 * position 64 + 80 + 28 = 172.
 */
package com.ixtatec.assistant;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderIntField extends BinaryFormat.Entry {
	public HeaderIntField(BinaryReader buffer, BinaryFormat.Header dirs, int dirnum)
			throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(dirs.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		value = buffer.read(bb, dirs.tableOffset
				+ dirs.entrySize * dirnum + 28);
	}
}
