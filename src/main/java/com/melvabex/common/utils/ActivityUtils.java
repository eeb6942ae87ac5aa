package com.melvabex.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picking a picture: camera or gallery (request codes 5001 / 5002), and resolving the picked
 * content Uri to a file path.
 */
public class ActivityUtils {
    public static final int REQUEST_CAMERA = 5001;
    public static final int REQUEST_GALLERY = 5002;

    /** Where the camera writes its photo; set by openCamera. */
    public static Uri photoUri;

    /** Told whether the camera could be opened. */
    public interface CameraCallback {
        void onResult(boolean success);
    }

    private static CameraCallback cameraCallback;

    public static void setCameraCallback(CameraCallback callback) {
        cameraCallback = callback;
    }

    /**
     * Asks whether to use the camera or the gallery, then opens it.
     */
    public static void openPicker(final Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        new android.app.AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        openCamera(activity);
                    } else {
                        openGallery(activity);
                    }
                }).show();
    }

    public static void openCamera(Activity activity) {
        photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        boolean opened = true;
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            opened = false;
        }
        if (cameraCallback != null) {
            cameraCallback.onResult(opened);
        }
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The file path behind a content or file Uri, or null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // a provider without a DATA column has no file path
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static boolean isGif(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String type = context.getContentResolver().getType(uri);
        if (type != null) {
            return "image/gif".equals(type);
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    public static void deleteFile(Context context, Uri uri) {
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
