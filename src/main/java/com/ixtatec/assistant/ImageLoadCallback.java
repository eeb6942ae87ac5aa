/*
 * Connects a finished download back to ImageLoader. On success it decodes the stream, passes the
 * bitmap to the listener, and stores it in the loader's memory and disk caches. On failure it logs
 * and calls onRetry with a RetryCallback that wraps this object. Both methods run on the
 * downloader's worker thread.
 */
package com.ixtatec.assistant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

class ImageLoadCallback implements ImageLoader.StreamCallback {
    final ImageLoader owner;
    final ImageDownloader.ImageResultListener callback;
    final ImageView imageView;
    final String url;

    ImageLoadCallback(ImageLoader imageloader, ImageDownloader.ImageResultListener imageresultlistener, ImageView imageview, String s) {
        owner = imageloader;
        callback = imageresultlistener;
        imageView = imageview;
        url = s;
    }

    @Override
    public void onFailure() {
        AppLogger.debug(ImageLoader.TAG, (new StringBuilder()).append("--icon NetWorkFail--").append(url).toString());
        callback.onRetry(imageView, url, new RetryCallback(this));
    }

    @Override
    public void onSuccess(InputStream inputstream) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
        // The listener is called before the cache writes. If it throws, caching is skipped and
        // DownloadTask's catch calls onFailure.
        callback.onBitmapLoaded(bitmap, imageView, url);
        owner.memoryCache.put(url, bitmap);
        owner.diskCache.save(url, bitmap);
        AppLogger.debug(ImageLoader.TAG, "--icon NetWorkSuccess--");
    }
}
