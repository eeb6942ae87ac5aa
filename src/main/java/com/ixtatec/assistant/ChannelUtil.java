/*
 * Finds the installed app's channel string. getChannel reads the APK path from the context's
 * application info and passes it to getChannelFromApk. That method calls com.iapppay.b.c.c.a on
 * the file and uses a() of the result when it is non-null. Otherwise it falls back to
 * ChannelReader's zip-entry scan.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class ChannelUtil {
    private static final String TAG = ChannelUtil.class.getSimpleName();

    private ChannelUtil() {
    }

    public static String getChannel(Context context) {
        String apkPath = getApkPath(context);
        // A null context or an empty path skips the lookup and returns null.
        return !TextUtils.isEmpty(apkPath) ? getChannelFromApk(apkPath) : null;
    }

    public static String getChannelFromApk(String apkPath) {
        String channel;
        File apkFile = new File(apkPath);
        com.iapppay.b.c.b channelInfo = com.iapppay.b.c.c.a(apkFile);
        if (channelInfo != null) {
            channel = channelInfo.a();
        } else {
            channel = ChannelReader.readChannel(apkFile);
        }
        return channel;
    }

    private static String getApkPath(Context context) {
        String resultSourceDir = null;
        try {
            if (context != null) {
                resultSourceDir = context.getApplicationInfo().sourceDir;
            }
        } catch (Exception e) {
            // Any exception while reading the application info is logged, and the path stays null.
            ThrowableExtension.printStackTrace(e);
        }
        return resultSourceDir;
    }
}
