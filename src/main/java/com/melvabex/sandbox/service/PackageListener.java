package com.melvabex.sandbox.service;

public interface PackageListener {
    void onPackageAdded(int userId, String packageName, boolean sandboxed);

    void onPackageUpdated(String packageName);

    void onPackageRemoved(String packageName, boolean host);

    default void onPackageReplaced(String packageName) {
    }

    default void onSandboxPackageReplaced(String packageName) {
    }
}
