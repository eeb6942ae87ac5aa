package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime's ThrowableExtension (not served): prints the trace.
 */
public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }

    public static void printStackTrace(Throwable t, java.io.PrintWriter writer) {
        t.printStackTrace(writer);
    }
}
