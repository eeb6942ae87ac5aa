package com.melvabex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's own folders for files it makes (under its external files folder when there is one,
 * else its internal one), and writing a picture into one of them.
 */
public class StorageUtils {

    public static String getBaseDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        base.mkdirs();
        return base.getAbsolutePath();
    }

    public static String getTempDir(Context context) {
        File dir = new File(getBaseDir(context), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getImageDir(Context context) {
        File dir = new File(getBaseDir(context), "image");
        dir.mkdirs();
        return dir;
    }

    /** Writes the picture as PNG; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
