package com.melvabex.sandbox.p;

import java.io.File;

/**
 * A plugin APK in a game's plugin folder, with the folders it gets inside the game.
 */
public class PluginArchive {
    private final File apk;
    private final File dataDir;

    public PluginArchive(File apk, File dataDir) {
        this.apk = apk;
        this.dataDir = dataDir;
    }

    public String getPluginId() {
        return apk.getName().replaceFirst("\\.apk$", "");
    }

    public String getApkPath() {
        return apk.getAbsolutePath();
    }

    public String getDataDir() {
        return dataDir.getAbsolutePath();
    }

    public String getLibraryDir() {
        return new File(dataDir, "lib").getAbsolutePath();
    }
}
