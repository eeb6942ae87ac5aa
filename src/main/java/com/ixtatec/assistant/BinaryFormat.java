package com.ixtatec.assistant;

/**
 * ELF layout types read by {@link HeaderIntField} and {@link HeaderLongField}.
 */
public class BinaryFormat {
    /** The ELF file header fields that locate the section header table. */
    public static class Header {
        public boolean bigEndian;
        /** e_shoff: file offset of the section header table. */
        public long tableOffset;
        /** e_shentsize: size of one section header. */
        public int entrySize;
    }

    /** One value read from a section header (sh_info). */
    public static class Entry {
        public long value;
    }
}
