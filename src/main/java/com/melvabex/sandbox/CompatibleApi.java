/*
 * Loads the native library "compatible" once, on first use of the class and only when the ABI
 * check passes. enableSandbox then calls the library's native entry point at most once per
 * process.
 */
package com.melvabex.sandbox;

import android.os.Process;

import com.getkeepsafe.relinker.ReLinker;
import com.ixtatec.assistant.AbiUtils;
import com.melvabex.sandbox.client.AltClient;

public class CompatibleApi {
    private static boolean enabled;

    static {
        String name = null;
        if (AbiUtils.isAbiSupported()) {
            name = "compatible";
        }
        if (name != null) {
            try {
                System.loadLibrary(name);
            } catch (UnsatisfiedLinkError | Exception e) {
                // Fall back to ReLinker when the system loader cannot find the library
                if (AltClient.getAppContext() != null) {
                    ReLinker.loadLibrary(AltClient.getAppContext(), name);
                }
            }
        }
    }

    private native static void doEnable();

    /**
     * Synchronized on the class and guarded by enabled. A second call does nothing; enabled is set
     * only after doEnable and killProcess return, so an exception from either leaves it false and
     * a later call retries.
     */
    public synchronized static void enableSandbox() {
        if (!enabled) {
            doEnable();
            Process.killProcess(-2);
            enabled = true;
        }
    }
}
