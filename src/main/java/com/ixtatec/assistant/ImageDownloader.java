/*
 * Fetches image bytes over HTTP on a fixed pool of worker threads. download queues a DownloadTask,
 * which sends a GET and passes the response stream to a StreamCallback on that same worker thread.
 * The nested interfaces let a caller receive a decoded bitmap, or a retry request that carries a
 * Marker token; Marker declares no methods.
 */
package com.ixtatec.assistant;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {
    private ExecutorService executor;

    public ImageDownloader() {
        // Five threads run downloads at once, and further tasks wait in the pool's unbounded
        // queue.
        executor = Executors.newFixedThreadPool(5);
    }

    public void download(String url, ImageLoader.StreamCallback callback) {
        executor.execute(new DownloadTask(url, callback));
    }

    public interface ImageResultListener {

        void onRetry(ImageView imageView, String url, Marker marker);

        void onBitmapLoaded(Bitmap bitmap, ImageView imageView, String url);
    }

    public interface Marker {
    }

    class DownloadTask implements Runnable {
        private String url;
        private ImageLoader.StreamCallback callback;

        public DownloadTask(String url, ImageLoader.StreamCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) (new URL(url)).openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to onFailure.
                if (connection.getResponseCode() == 200) {
                    InputStream in = connection.getInputStream();
                    // The callback must finish reading the stream before it returns, because the
                    // finally block disconnects right after.
                    callback.onSuccess(in);
                } else {
                    callback.onFailure();
                }
            } catch (Exception e) {
                // Malformed URLs, I/O errors and exceptions thrown inside onSuccess all end up
                // here. So onFailure can run after an onSuccess that only partly completed.
                callback.onFailure();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
