package com.melvabex.sandbox;

/**
 * The engine's native library is not in the project: each call does here what can be done
 * without it, plainly.
 */
public class NativeUtils {

    /**
     * Native crash dumps of another process need the native library: none is prepared.
     */
    public static boolean nativePrepareCrashReport(int pid, int tid) {
        return false;
    }

    public static void nativeCrashReport(int pid, int tid, int signo, int error) {
    }

    /**
     * Without native IO redirection a path stays as it is.
     */
    public static String redirectPath(String path) {
        return path;
    }

    /**
     * The address of one of the library's functions for a plugin: without the library there is
     * none (0).
     */
    public static int nativeGetFuncPtr(int index, int flags) {
        return 0;
    }
}
