package com.ixtatec.assistant;

import android.text.TextUtils;

/**
 * Builds the URL an image is loaded from. Remote images are stored on the media host (Qiniu),
 * which serves a resized copy for an "imageView2" query.
 */
public class ImageUrlBuilder {

    /** The full-size image: local paths and web URLs as they are, trimmed. */
    public static String buildUrl(String url) {
        return url == null ? null : url.trim();
    }

    /** The image at most width x height px; local images and URLs with a query are unchanged. */
    public static String buildUrl(String url, int width, int height) {
        String full = buildUrl(url);
        if (TextUtils.isEmpty(full) || ImageUtils.isLocalImage(full) || full.contains("?")
                || width <= 0 || height <= 0) {
            return full;
        }
        return full + "?imageView2/2/w/" + width + "/h/" + height;
    }
}
