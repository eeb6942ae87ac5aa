package com.melvabex.sandbox.p;

import com.melvabex.common.GlobalApp;
import com.melvabex.sandbox.service.PackageBroadcaster;

/**
 * The engine's per-game plugin records.
 */
public class PluginHelper {

    /**
     * Counts one more crash of the game for that user (AltPackage.UserState.crashCount).
     */
    public static void increaseCrashRecord(int userId, String packageName) {
        PackageBroadcaster.getInstance(GlobalApp.CONTEXT).getPackageManager()
                .updateUserState(userId, packageName, state -> state.crashCount++);
    }
}
