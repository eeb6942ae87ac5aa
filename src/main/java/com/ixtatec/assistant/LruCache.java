package com.ixtatec.assistant;

import android.graphics.Bitmap;

/**
 * The {@link MemoryCache}'s store: an LRU map bounded by the bitmaps' byte size.
 */
public class LruCache implements Cache {
    final MemoryCache owner;
    private final android.util.LruCache<String, Bitmap> map;

    public LruCache(MemoryCache owner, int maxBytes) {
        this.owner = owner;
        map = new android.util.LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap get(String url) {
        return url == null ? null : map.get(url);
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            map.put(url, bitmap);
        }
    }
}
