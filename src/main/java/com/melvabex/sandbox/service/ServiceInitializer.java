package com.melvabex.sandbox.service;

import android.content.Context;

/**
 * Starts the engine's services in the host process (the engine core, which starts the crash
 * manager with it).
 */
public class ServiceInitializer {
    public static void init(Context context) {
        SandboxEngine.get(context);
    }
}
