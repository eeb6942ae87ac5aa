package com.belradex.im.bean;

/**
 * Result of one HTTP upload: the local file, the GET url and the PUT url of the slot.
 */
public class UploadResult {
    public final String localPath;
    public final String url;
    public final String putUrl;

    public UploadResult(String localPath, String url, String putUrl) {
        this.localPath = localPath;
        this.url = url;
        this.putUrl = putUrl;
    }

    public boolean isSuccess() {
        return url != null && !url.isEmpty();
    }
}
