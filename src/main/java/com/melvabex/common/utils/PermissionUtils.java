package com.melvabex.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission requests.
 */
public class PermissionUtils {
    public static final int REQUEST_PHONE_STATE = 101;

    /**
     * Asks for READ_PHONE_STATE (the device id in the request's device part) when not yet granted.
     */
    public static void requestPhoneStatePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        }
    }

    /**
     * True when external storage may be written (always below API 23).
     */
    public static boolean checkStoragePermission(Activity activity) {
        return activity != null && (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
