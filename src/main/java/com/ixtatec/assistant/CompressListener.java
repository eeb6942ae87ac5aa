package com.ixtatec.assistant;

import java.io.File;

/**
 * Progress of an {@link ImageCompressor} compression.
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
