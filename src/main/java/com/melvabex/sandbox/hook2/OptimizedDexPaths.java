package com.melvabex.sandbox.hook2;

import java.io.File;

/**
 * Where the engine keeps the optimized dex of a package's APK.
 */
public class OptimizedDexPaths {

    /**
     * The optimized dex of apk in dir: the APK's name with .dex for .apk (base.apk -> base.dex).
     */
    public static String getOptimizedPath(File apk, File dir) {
        String name = apk.getName();
        int dot = name.lastIndexOf('.');
        return new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".dex").getAbsolutePath();
    }
}
