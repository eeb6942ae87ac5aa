// Stand-in for the iapppay SDK's channel reader (shrunk name, not served): reads the channel
// from the APK's zip comment; null when the APK has none.
package com.iapppay.b.c;

import android.text.TextUtils;

import java.io.File;
import java.util.zip.ZipFile;

public class c {

    public static b a(File apk) {
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return TextUtils.isEmpty(comment) ? null : new b(comment.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
