/*
 * Returns a package's user-visible label through the host app's PackageManager. It returns null
 * for an EmptyPackageInfo, and the initial empty string if loading the label throws.
 */
package com.melvabex.sandbox.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melvabex.common.GlobalApp;

public class PackageLabels {

    public static CharSequence getLabel(PackageInfo packageInfo) {
    	if (packageInfo instanceof EmptyPackageInfo) {
    		return null;
    	}
    	
    	PackageManager packageManager = GlobalApp.CONTEXT.getPackageManager();
        CharSequence label = "";
        try {
            label = packageInfo.applicationInfo.loadLabel(packageManager);
        } catch (Exception e) {
           ThrowableExtension.printStackTrace(e);
        }
        return label;
    }
}
