/*
 * Stores bitmaps as PNG files in a fixed folder on external storage, each named by the MD5 hex of
 * its URL. Disk hits are copied into the MemoryCache passed in. ImageLoader gives it the same
 * MemoryCache it checks first, so a URL found on disk is served from memory afterwards. Errors are
 * swallowed: load returns null as a miss, and save only logs.
 */
package com.ixtatec.assistant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiskCache {
    private static final String TAG = DiskCache.class.getSimpleName();
    private MemoryCache memoryCache;
    private String cacheDir;

    public DiskCache(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
        // Every entry lives directly in this folder, and save creates the folder on first write.
        cacheDir = Environment.getExternalStorageDirectory() + "/.iapppay/iapppay_icon";
    }

    public Bitmap load(String url) {
        Bitmap bm = null;
        try {
            // The hash gives a 32-character hex name, so any URL becomes a usable file name.
            // Md5Util throws a checked Exception, which the catch below turns into a miss.
            String enUrl = Md5Util.md5(url);
            File file = new File(cacheDir, enUrl);
            if (file.exists()) {
                // decodeFile returns null for a file that isn't a decodable image, and load then
                // returns null just as for a miss.
                bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                memoryCache.put(url, bm);
            }
        } catch (Exception e) {
            // an unreadable cache entry is treated as a miss
        }
        return bm;
    }

    public void save(String url, Bitmap bm) {
        OutputStream out = null;
        try {
            try {
                String enUrl = Md5Util.md5(url);
                File file = new File(cacheDir, enUrl);
                File fdir = file.getParentFile();
                // mkdirs creates every missing parent folder. Its result is not checked, so a
                // failure shows up as an exception from the stream below, which is logged.
                if (!fdir.exists()) {
                    fdir.mkdirs();
                }
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } finally {
            // The stream is closed even when compress throws, and a failed close is only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
}
