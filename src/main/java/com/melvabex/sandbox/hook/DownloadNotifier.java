package com.melvabex.sandbox.hook;

import com.melvabex.sandbox.service.SandboxService;

/**
 * The guest's handle on the engine's download and notification service (given in its
 * AltClientConfig).
 */
public class DownloadNotifier {
    private static final DownloadNotifier instance = new DownloadNotifier();
    private SandboxService service;

    public static DownloadNotifier getInstance() {
        return instance;
    }

    public void attachServiceManager(SandboxService service) {
        this.service = service;
    }

    public SandboxService getService() {
        return service;
    }
}
