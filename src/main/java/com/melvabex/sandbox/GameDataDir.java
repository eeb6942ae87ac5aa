package com.melvabex.sandbox;

import com.melvabex.sandbox.hook.SandboxPaths;

/**
 * Where a sandboxed game keeps its private data, for the default user.
 */
public class GameDataDir {
    public static String getPath(String packageName) {
        return SandboxPaths.getDataDir(DefaultUser.userId, packageName);
    }
}
