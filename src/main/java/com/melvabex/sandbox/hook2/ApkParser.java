package com.melvabex.sandbox.hook2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.melvabex.common.GlobalApp;

/**
 * An APK file read for its signatures.
 */
public class ApkParser {
    private final PackageInfo info;

    private ApkParser(PackageInfo info) {
        this.info = info;
    }

    /**
     * Reads the APK with the given context's package manager (the app's when null); parseFlags and
     * userId name the parse the caller wants and do not change what is read here.
     */
    public static ApkParser parse(Context context, String apkPath, int parseFlags, int userId) {
        Context ctx = context != null ? context : GlobalApp.CONTEXT;
        return new ApkParser(ctx.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES));
    }

    /**
     * Null when the file is no readable APK.
     */
    public Signature[] getSignatures() {
        return info == null ? null : info.signatures;
    }
}
