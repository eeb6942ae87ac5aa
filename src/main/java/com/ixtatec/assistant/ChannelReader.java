/*
 * Pulls a channel string out of an APK by reading it as a zip archive. The first entry whose name
 * starts with "META-INF/iu1" has that prefix cut off, and the rest is returned. The result is null
 * when no entry matches or the archive can't be read, and it is printed to standard output either
 * way.
 */
package com.ixtatec.assistant;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    public static String readChannel(File apk) {
        ZipFile zipfile = null;
        String fullChannel = null;
        try {
            zipfile = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            String entryName = "";
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Only the first match in the zip's entry order is used. For example, an entry
                // "META-INF/iu1abc" gives "abc".
                if (entry.getName().startsWith("META-INF/iu1")) {
                    entryName = entry.getName();
                    break;
                }
            }
            // entryName stays "" when no entry matched, so this test leaves fullChannel null.
            if (entryName.contains("META-INF/iu1")) {
                fullChannel = entryName.substring("META-INF/iu1".length());
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The archive is closed whether or not reading failed, and a failed close is only
            // logged.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        System.out.println("channel:" + fullChannel);
        return fullChannel;
    }

}
