package com.ixtatec.assistant;

import android.content.Intent;

/**
 * System broadcasts a guest's receivers never get: the device's own install and boot events are
 * about the host, not about the sandbox the game runs in.
 */
public class BroadcastFilter {

    public static boolean isBlockedAction(String action) {
        return Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(action)
                || Intent.ACTION_PACKAGE_NEEDS_VERIFICATION.equals(action);
    }
}
