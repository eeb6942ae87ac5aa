package com.melvabex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Folders for files that are kept (save path) or may be dropped (cache path), and writing a
 * picture to a file.
 */
public class FileUtils {

    public static String getSavePath(Context context) {
        return StorageUtils.getBaseDir(context);
    }

    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return StorageUtils.saveBitmap(bitmap, file);
    }
}
