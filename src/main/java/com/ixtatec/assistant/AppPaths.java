package com.ixtatec.assistant;

import android.content.Context;

/**
 * Where the app keeps its own files.
 */
public class AppPaths {

    /**
     * The app's private files folder; the old favorites store lived under it.
     */
    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
