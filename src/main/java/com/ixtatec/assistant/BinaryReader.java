package com.ixtatec.assistant;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads words from an ELF file at absolute offsets, in the byte order of the buffer given.
 */
public class BinaryReader implements Closeable {
    private final FileInputStream in;
    private final FileChannel channel;

    public BinaryReader(File file) throws IOException {
        in = new FileInputStream(file);
        channel = in.getChannel();
    }

    /**
     * Reads the unsigned 32-bit word at offset (sh_info is a 32-bit word in both ELF classes).
     */
    public long read(ByteBuffer buffer, long offset) throws IOException {
        buffer.position(0);
        buffer.limit(4);
        long pos = offset;
        while (buffer.hasRemaining()) {
            int n = channel.read(buffer, pos);
            if (n == -1) {
                throw new EOFException();
            }
            pos += n;
        }
        buffer.position(0);
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    @Override
    public void close() throws IOException {
        channel.close();
        in.close();
    }
}
