package com.melvabex.sandbox.service;

/**
 * Told about changes of the sandbox's users (see AltPackageManager.addUserObserver).
 */
public interface UserObserver {
    void onUserRemoved(int userId);

    void onAccountsChanged(int userId, String packageName);
}
