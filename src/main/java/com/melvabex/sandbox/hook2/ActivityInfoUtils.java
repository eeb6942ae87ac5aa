package com.melvabex.sandbox.hook2;

import android.content.pm.ActivityInfo;

/**
 * Helpers over a guest's ActivityInfo.
 */
public class ActivityInfoUtils {

    /**
     * The task the activity belongs to: its taskAffinity, or its package's default (the package
     * name) when the manifest sets none.
     */
    public static String getAffinity(ActivityInfo info) {
        if (info.taskAffinity != null) {
            return info.taskAffinity;
        }
        return info.applicationInfo != null && info.applicationInfo.taskAffinity != null
                ? info.applicationInfo.taskAffinity : info.packageName;
    }
}
