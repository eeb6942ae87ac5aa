package com.melvabex.common.utils;

import android.content.pm.PackageManager;

import com.melvabex.common.GlobalApp;

public class AppUtils {

    /**
     * Whether the package is installed on the device (outside the sandbox).
     */
    public static boolean isAppInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            GlobalApp.CONTEXT.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
