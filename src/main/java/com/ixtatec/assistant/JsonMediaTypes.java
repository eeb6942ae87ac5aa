/*
 * Holds one shared OkHttp MediaType for UTF-8 JSON request bodies.
 */
package com.ixtatec.assistant;

import okhttp3.MediaType;

public class JsonMediaTypes {
    /**
     * MediaType for Json
     */
    public static final MediaType jsonMediaType = MediaType
            .parse("application/json; charset=utf-8");
}
