package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Compresses a picture before it is sent: scales it so its longer side is at most 1280 px and
 * re-encodes it as JPEG into the cache folder. The work runs on a worker thread; the listener is
 * called on the main thread. Mode 1 compresses harder (quality 60) than the default (80).
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private File source;
    private int mode;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        this.source = file;
        return this;
    }

    public ImageCompressor setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ImageCompressor setListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** The spellings the chat and login screens use for load, setMode and setListener. */
    public ImageCompressor setSource(File file) {
        return load(file);
    }

    public ImageCompressor setQuality(int quality) {
        return setMode(quality);
    }

    public ImageCompressor setMaxCount(int count) {
        return setMode(count);
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        return setListener(listener);
    }

    public ImageCompressor setCallback(CompressListener listener) {
        return setListener(listener);
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> {
            try {
                File out = compress();
                main.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(out);
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        }).start();
    }

    private File compress() throws Exception {
        if (source == null || !source.isFile()) {
            throw new IllegalArgumentException("no picture: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + source);
        }
        File dir = new File(context.getCacheDir(), "compressed");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mode == 1 ? 60 : 80, stream);
        }
        bitmap.recycle();
        return out;
    }
}
