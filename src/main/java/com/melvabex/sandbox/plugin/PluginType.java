package com.melvabex.sandbox.plugin;

/**
 * The app's built-in plugins that run mods inside a game: each ships as an asset APK of that file
 * name and can be replaced by a newer download of the same package.
 */
public enum PluginType {
    loader("plugin_loader.apk", "com.ixtatec.plugin.loader"),
    controller("plugin_controller.apk", "com.ixtatec.plugin.controller"),
    center("plugin_center.apk", "com.ixtatec.plugin.center"),
    lvl("plugin_lvl.apk", "com.ixtatec.plugin.lvl");

    private final String fileName;
    private final String pkgName;

    PluginType(String fileName, String pkgName) {
        this.fileName = fileName;
        this.pkgName = pkgName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
