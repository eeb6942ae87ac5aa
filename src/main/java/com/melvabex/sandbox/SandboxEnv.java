package com.melvabex.sandbox;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.ixtatec.assistant.SandboxLog;
import com.melvabex.common.GlobalApp;
import com.melvabex.sandbox.service.HostConfig;
import com.melvabex.sandbox.service.SandboxEngine;

/**
 * Engine bootstrap. setup runs from attachBaseContext, init from onCreate, connectClient from
 * SandboxModule.initialize. Guest games run in the host's numbered processes
 * ("host:p0", "host:p1", ...); the main process has index -1.
 */
public class SandboxEnv {
    public static final String PROCESS_PREFIX = ":p";
    private static Context baseContext;
    private static String processName;
    private static int processIndex = -1;
    private static EngineCallbackAdapter engineCallback = new EngineCallbackAdapter(null);
    private static HostConfig hostConfig;
    private static boolean clientConnected;

    public static void setup(Context base) {
        baseContext = base;
        processName = currentProcessName(base);
        processIndex = indexOf(base.getPackageName(), processName);
        SandboxLog.info("setup in process %s (index %d)", processName, processIndex);
    }

    public static void init(Application app, String hostPkg, EngineCallbackAdapter callback) {
        if (baseContext == null) {
            setup(app);
        }
        engineCallback = callback;
        ApplicationInfo info = app.getApplicationInfo();
        CharSequence label = info.loadLabel(app.getPackageManager());
        hostConfig = new HostConfig(hostPkg, label == null ? hostPkg : label.toString(), callback.getHostNotificationIcon());
    }

    /**
     * The main process starts the engine's services; a guest process attaches to them.
     */
    public static void connectClient(Application app) {
        if (baseContext == null) {
            setup(app);
        }
        SandboxEngine engine = SandboxEngine.getInstance(app);
        if (processIndex >= 0) {
            // A guest process asks the engine which game it runs and installs its hooks.
            com.melvabex.sandbox.client.AltClient.create(processIndex).initialize(app, -1, null, null);
        } else {
            engine.getAccountService();
            engine.getSyncService();
        }
        clientConnected = true;
    }

    public static boolean isClientConnected() {
        return clientConnected;
    }

    public static int getProcessIndex() {
        return processIndex;
    }

    public static String getProcessName() {
        return processName;
    }

    public static HostConfig getHostConfig() {
        return hostConfig;
    }

    public static EngineCallbackAdapter getEngineCallback() {
        return engineCallback;
    }

    public static String getHostRootPath() {
        return engineCallback.getHostRootPath();
    }

    /**
     * The host context: the one given at setup, else the application.
     */
    public static Context getContext() {
        if (GlobalApp.CONTEXT != null) {
            return GlobalApp.CONTEXT;
        }
        return baseContext;
    }

    static int indexOf(String hostPackage, String process) {
        String prefix = hostPackage + PROCESS_PREFIX;
        if (process != null && process.startsWith(prefix)) {
            try {
                return Integer.parseInt(process.substring(prefix.length()));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        return context.getApplicationInfo().processName;
    }
}
