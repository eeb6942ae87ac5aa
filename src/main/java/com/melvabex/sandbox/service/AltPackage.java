package com.melvabex.sandbox.service;

import java.util.HashMap;
import java.util.Map;

/**
 * A package installed into the sandbox, as kept in the engine's registry (system/packages.json).
 */
public class AltPackage {
    public String packageName;
    public String apkPath;
    /** Where the package was installed from (an APK file or the host's own copy). */
    public String sourcePath;
    public int versionCode;
    public String versionName;
    public long installTime;
    public long updateTime;
    public boolean isPlugin;
    public boolean customLibraries;
    public boolean mockmode;
    public Map<Integer, UserState> users = new HashMap<>();

    /**
     * Per-user settings the game menu sets.
     */
    public static class UserState {
        public String renamedLabel;
        public boolean displayCompatibility;
        public boolean hardenApkLoading;
        public boolean noGmsFramework;
        public boolean useDummyGms;
        public boolean notificationEnabled = true;
        public int crashCount;
    }

    public UserState getUserState(int userId) {
        return users.get(userId);
    }
}
