package com.ixtatec.assistant.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Copies all of in to out and closes both.
     */
    public static void copy(OutputStream out, InputStream in) throws IOException {
        try (OutputStream o = out; InputStream i = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = i.read(buffer)) != -1) {
                o.write(buffer, 0, n);
            }
        }
    }
}
