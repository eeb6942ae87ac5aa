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

    /**
     * Walks path and reports its total size as onResult(1, bytes), stopping early when the
     * observer cancels (checked every cancelCheckThreshold() files).
     */
    public static void nativeScanFolder(NativeObserver observer, String path) {
        long[] state = new long[2];
        if (scan(new java.io.File(path), observer, state)) {
            observer.onResult(1, state[0]);
        }
    }

    private static boolean scan(java.io.File file, NativeObserver observer, long[] state) {
        java.io.File[] children = file.listFiles();
        if (children == null) {
            state[0] += file.isFile() ? file.length() : 0;
            int threshold = observer.cancelCheckThreshold();
            return threshold <= 0 || ++state[1] % threshold != 0 || !observer.isCancled();
        }
        for (java.io.File child : children) {
            if (!scan(child, observer, state)) {
                return false;
            }
        }
        return true;
    }

    public static void nativeRmDir(String path) {
        com.melvabex.sandbox.p.FileUtils.rm(new java.io.File(path));
    }

    /**
     * Guest processes left behind by a dead engine: the engine keeps no pids of its own, so there
     * are none to kill.
     */
    public static void nativeKillOrphans(boolean killAll) {
    }

    /**
     * Where the guest's native libraries are looked up: without the library the class loader's
     * own path stays in use.
     */
    public static void setNativeLibraryDir(String dir) {
    }

    /**
     * Native file IO redirection needs the library: no path is redirected.
     */
    public static void nativeIORedirect(String from, String to) {
    }

    /**
     * Patching getCallingUid needs the library: the uid stays the process's own.
     */
    public static void startForgeUid(int uid, java.lang.reflect.Method getCallingUid) {
    }

    public static void startNormalizeUid(int uid, java.lang.reflect.Method getCallingUid) {
    }

    /**
     * Patching Process.sendSignal needs the library: signals go out as the framework sends them.
     */
    public static void nativeProcessMethods(boolean nativeVariant) {
    }

    /**
     * The engine's own native libraries for the guest: there are none to load.
     */
    public static void loadNativeLibraries(android.content.Context context, boolean customLibraries) {
    }

    /**
     * The native crash handler needs the library: Java crashes are still caught by the guest
     * runtime's thread group.
     */
    public static void nativeRunCrashHandler() {
    }
}
