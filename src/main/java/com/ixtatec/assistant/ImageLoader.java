/*
 * A single shared loader that fills an ImageView from the first source that has the image: the
 * memory cache, then the disk cache, then the network. Network results come back through
 * ImageLoadCallback, which fills both caches, so later requests for the same URL stop earlier in
 * this chain.
 */
package com.ixtatec.assistant;

import android.widget.ImageView;

import java.io.InputStream;

public class ImageLoader {
    private static ImageLoader instance;
    static final String TAG = ImageLoader.class.getSimpleName();
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Field initializers run in order, so memoryCache already exists when DiskCache receives it.
     */
    DiskCache diskCache = new DiskCache(memoryCache);
    private ImageDownloader downloader = new ImageDownloader();

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void display(final ImageView imageView, final String url, ImageDownloader.ImageResultListener imageResultListener) {
        if (memoryCache.get(url) != null) {
            imageView.setImageBitmap(memoryCache.get(url));
        } else if (diskCache.load(url) != null) {
            imageView.setImageBitmap(diskCache.load(url));
        } else {
            downloader.download(url, new ImageLoadCallback(this, imageResultListener, imageView, url));
        }
    }

    public void reset() {
        // Only the static reference is cleared. The next getInstance builds a new loader with new
        // caches and a new thread pool, while callers that still hold the old instance keep using
        // it.
        instance = null;
    }

    public interface StreamCallback {
        void onFailure();

        void onSuccess(InputStream inputStream);
    }
}
