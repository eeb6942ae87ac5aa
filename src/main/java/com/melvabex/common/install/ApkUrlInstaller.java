package com.melvabex.common.install;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Installs a package given as a local file path or as an http(s) address; an address is fetched
 * into the app's cache first. Emits what ApkInstaller.installFile emits.
 */
public class ApkUrlInstaller {

    public static Observable<String> install(final Context context, final String urlOrPath) {
        if (urlOrPath == null || !(urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://"))) {
            return ApkInstaller.installFile(context, urlOrPath);
        }
        return Observable.fromCallable(() -> fetch(context, urlOrPath))
                .subscribeOn(Schedulers.io())
                .flatMap(path -> ApkInstaller.installFile(context, path));
    }

    private static String fetch(Context context, String url) throws Exception {
        File dir = new File(context.getCacheDir(), "apk-url");
        dir.mkdirs();
        File target = new File(dir, Integer.toHexString(url.hashCode()) + ".apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("download failed: " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
        return target.getAbsolutePath();
    }
}
