/*
 * Stand-in for the Qiniu Android SDK (com.qiniu:qiniu-android-sdk, not served): instead of Qiniu's
 * upload hosts it posts the file to the upload stand-in of the backend stand-in (POST
 * <server>/qiniu/upload?key=..&token=.., body = the file's bytes), where it is stored and then
 * served by URL. The server is the one the app talks to (system property assistant.server.url).
 * As in the SDK, the handlers are called on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler complete,
                    final UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject reply = null;
            try {
                String server = System.getProperty("assistant.server.url");
                if (server == null || server.isEmpty()) {
                    throw new IllegalStateException("no upload host");
                }
                URL url = new URL(server + "/qiniu/upload?key=" + URLEncoder.encode(key, "UTF-8")
                        + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                long total = file.length();
                long sent = 0;
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (options != null && options.progressHandler != null && total > 0) {
                            final double percent = (double) sent / total;
                            main.post(() -> options.progressHandler.progress(key, percent));
                        }
                    }
                }
                int status = connection.getResponseCode();
                if (status == 200) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    reply = new JSONObject(new String(body.toByteArray(), "UTF-8"));
                    info = new ResponseInfo(200, null);
                } else {
                    info = new ResponseInfo(status, "upload refused");
                }
            } catch (Exception e) {
                info = new ResponseInfo(-1, String.valueOf(e));
            }
            final ResponseInfo result = info;
            final JSONObject response = reply;
            main.post(() -> complete.complete(key, result, response));
        }).start();
    }
}
