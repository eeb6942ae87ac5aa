package com.melvabex.sandbox.p;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageManagerCompat {
    /**
     * The uid the device gave the package, or -1 when it is not installed.
     */
    public static int getPackageUid(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
