package com.melvabex.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a picture once into the cache folder and hands back its file path. Runs the download
 * on the calling thread, so it must not be called on the main thread.
 */
public class ImageCacheUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /** The cached file's path, or "" when the picture could not be had. */
    public static String getLocalPath(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "share_images");
        dir.mkdirs();
        File file = new File(dir, Md5Utils.md5(url));
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return "";
            }
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file) ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
