package com.melvabex.sandbox.service;

/**
 * What the engine knows of its host app.
 */
public class HostConfig {
    private final String hostPackage;
    private final String appName;
    private final int notificationIcon;

    public HostConfig(String hostPackage, String appName, int notificationIcon) {
        this.hostPackage = hostPackage;
        this.appName = appName;
        this.notificationIcon = notificationIcon;
    }

    public String getHostPackage() {
        return hostPackage;
    }

    public String getAppName() {
        return appName;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }
}
