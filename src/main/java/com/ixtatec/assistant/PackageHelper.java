package com.ixtatec.assistant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.service.SandboxEngine;

/**
 * Package lookups in the sandbox (default user).
 */
public class PackageHelper {
    private final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = SandboxEngine.getInstance(context).getPackageManager().getPackageInfo(DefaultUser.userId, packageName, flags);
        if (info == null) {
            throw new PackageManager.NameNotFoundException(packageName);
        }
        return info;
    }

    public CharSequence getApplicationLabel(ApplicationInfo info) {
        if (info.nonLocalizedLabel != null) {
            return info.nonLocalizedLabel;
        }
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? info.packageName : label;
    }
}
