/*
 * Keeps bitmaps in memory keyed by URL, backed by an LruCache.
 */
package com.ixtatec.assistant;

import android.graphics.Bitmap;

public class MemoryCache {
    private Cache cache;

    public MemoryCache() {
        // Example: a 256 MB heap limit gives 33554432.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8L); // 1/8的最大堆内存
        cache = new LruCache(this, maxMemory);
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
