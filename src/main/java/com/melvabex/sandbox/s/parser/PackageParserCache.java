package com.melvabex.sandbox.s.parser;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Second way to a package's info when the package manager throws: the APK of the package is
 * parsed directly (type 1 gives the PackageInfo, type 2 its ApplicationInfo). Results are kept.
 */
public class PackageParserCache {
    private static final Map<String, PackageInfo> cache = new HashMap<>();

    public static synchronized Object loadInfo(PackageManager pm, String packageName, Object unused, int flags, int type) {
        String key = packageName + "/" + flags;
        PackageInfo info = cache.get(key);
        if (info == null) {
            String apk = sourceOf(pm, packageName);
            info = apk == null ? null : pm.getPackageArchiveInfo(apk, flags);
            if (info == null) {
                return null;
            }
            info.applicationInfo.sourceDir = apk;
            info.applicationInfo.publicSourceDir = apk;
            cache.put(key, info);
        }
        return type == 2 ? info.applicationInfo : info;
    }

    private static String sourceOf(PackageManager pm, String packageName) {
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (packageName.equals(app.packageName)) {
                return app.sourceDir;
            }
        }
        return null;
    }
}
