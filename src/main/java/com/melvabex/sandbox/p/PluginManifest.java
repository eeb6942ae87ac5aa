package com.melvabex.sandbox.p;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * What a plugin APK's manifest says: its package, label, entry class (the application class it
 * names) and the plugins it needs loaded first (meta-data "Depends", package names separated by
 * commas). Plugin files are named after their package, so a loaded file clears the need for it.
 */
public class PluginManifest {
    public final PackageInfo packageInfo;
    private final String label;
    private final Set<String> dependencies = new HashSet<>();

    public PluginManifest(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            throw new IllegalArgumentException("not a plugin: " + apkPath);
        }
        packageInfo.applicationInfo.sourceDir = apkPath;
        packageInfo.applicationInfo.publicSourceDir = apkPath;
        label = String.valueOf(pm.getApplicationLabel(packageInfo.applicationInfo));
        Bundle metaData = packageInfo.applicationInfo.metaData;
        String depends = metaData == null ? null : metaData.getString("Depends");
        if (!TextUtils.isEmpty(depends)) {
            for (String name : depends.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    dependencies.add(name.trim());
                }
            }
        }
    }

    public boolean hasDependency() {
        return !dependencies.isEmpty();
    }

    /**
     * The plugin file at apkPath is loaded.
     */
    public void removeDependency(String apkPath) {
        dependencies.remove(new File(apkPath).getName().replaceFirst("\\.apk$", ""));
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageInfo.packageName;
    }

    public String getEntryClass() {
        return packageInfo.applicationInfo.className;
    }
}
