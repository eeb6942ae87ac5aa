package com.ixtatec.assistant;

import android.graphics.Bitmap;

/**
 * Bitmap store keyed by URL, used by {@link MemoryCache}.
 */
public interface Cache {
    Bitmap get(String url);

    void put(String url, Bitmap bitmap);
}
