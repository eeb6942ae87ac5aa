/*
 * Downloads a URL with OkHttp into a file in a given directory and reports progress, completion or
 * failure to a FileDownloadListener on the main thread. download enqueues the call and returns at
 * once, so the network and disk work runs on OkHttp's callback thread. Each listener call is
 * posted through the shared main-looper Handler. The file name is the given name, or the last path
 * segment of the URL when that name is empty. resolveFile requires the file to resolve inside the
 * target directory.
 */
package com.ixtatec.assistant;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class FileDownloader {
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread in the order it
     * was posted.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * listener may be null; the file is still downloaded and written, but nothing is reported.
     */
    public static void download(final String url, final String path, final String name, final FileDownloadListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(url, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // This runs before the try, so an exception thrown here is not passed to the
                // listener's onFailure.
                String destFilePath = createDirectory(path);

                try {
                    // A non-2xx status is turned into an IOException so that it reaches the same
                    // onFailure path as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; the check below then
                    // skips every progress post.
                    long total = response.body().contentLength();
                    String destFileName = name;
                    if (TextUtils.isEmpty(destFileName)) {
                        destFileName = getFileName(url);
                    }
                    File file = resolveFile(destFilePath, destFileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    long time = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: sum 51200 of total 102400 gives 0.5 × 100 = 50. With total -1
                        // the value is negative, but it is never posted.
                        final int progress = (int) (sum * 1.0f / total * 100);
                        fos.flush();

                        // && binds tighter than ||. The post is skipped when total is unknown, or
                        // when both of these hold: no more than 500 ms have passed since time, and
                        // progress is not 10.
                        if (total <= 0 || System.currentTimeMillis() - time <= 500
                                && progress != 10) {
                            continue;
                        }

                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(url, progress);
                                }
                            }
                        });
                    }

                    final File file1 = file;
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(url, file1.getAbsolutePath());
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(url, e);
                            }
                        }
                    });
                } finally {
                    // Both streams are closed after success or failure. Close errors are dropped
                    // because the outcome has already been posted.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * mkdirs returns false both when the directory already exists and when it cannot be made. In
     * either case createNewFile is tried, which does nothing if the path already exists.
     */
    private static String createDirectory(String fileDir) throws IOException {
        File file = new File(fileDir);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    /**
     * Rejects a name that escapes dir once canonicalised. Example: dir /data/dl with name ../x
     * resolves to /data/x, which lacks the prefix /data/dl/, so it throws. The trailing separator
     * in the prefix stops a sibling such as /data/dl2/x from passing.
     */
    private static File resolveFile(String dir, String fileName) throws IOException {
        File file = new File(dir, fileName);
        String basePath = new File(dir).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * Returns everything after the last '/', query string included. Example: a/b.png?v=1 gives
     * b.png?v=1, and a URL ending in '/' gives an empty name.
     */
    private static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
