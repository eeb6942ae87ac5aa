/*
 * Reads the version code stored inside an APK file on disk by asking the package manager of the
 * app's global context to parse the archive.
 */
package com.melvabex.favorites;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvabex.common.GlobalApp;

/**
 * Apk 工具类
 *
 */
public class ApkUtils {

    /**
     * 获得apk文件的版本号
     */
    public static int getApkVersionCode(String apkPath) {
        // Stays 0 if the archive can't be parsed: getPackageArchiveInfo then returns null, reading
        // versionCode throws, and the catch leaves this default in place.
        int versionCode = 0;
        try {
            PackageManager pm = GlobalApp.CONTEXT.getBaseContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode; // 0代表没有
    }
}
