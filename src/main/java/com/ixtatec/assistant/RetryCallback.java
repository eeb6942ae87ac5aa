/*
 * The Marker passed to onRetry after a failed download; it holds the ImageLoadCallback that
 * failed.
 */
package com.ixtatec.assistant;

class RetryCallback implements ImageDownloader.Marker {
    final ImageLoadCallback parent;

    RetryCallback(ImageLoadCallback imageloadcallback) {
        parent = imageloadcallback;
    }
}
