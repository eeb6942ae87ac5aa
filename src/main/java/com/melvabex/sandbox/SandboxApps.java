package com.melvabex.sandbox;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.melvabex.sandbox.local.LocalPluginCache;
import com.melvabex.sandbox.local.LocalPluginInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class SandboxApps {

    public static boolean isInstalled(Context context, int userId, String packageName) {
        return SandboxManager.isInstalled(context, userId, packageName);
    }

    /**
     * Sandbox games with a plugin on file (LocalPluginCache) that is missing from the game's
     * plugin folder or newer than the copy there.
     */
    public static Set<String> getPluginNeedUpdatePackages(Context context, int userId) {
        Set<String> result = new HashSet<>();
        Set<String> installed = SandboxManager.getInstalledPackageNames(context, userId);
        for (LocalPluginInfo plugin : LocalPluginCache.getPlugins().values()) {
            String game = plugin.getSupportPkgName();
            if (game == null || !installed.contains(game)) {
                continue;
            }
            File copy = new File(SandboxManager.getPluginDir(userId, game), plugin.getPluginPkgName() + ".apk");
            PackageInfo info = copy.isFile() ? context.getPackageManager().getPackageArchiveInfo(copy.getAbsolutePath(), 0) : null;
            if (info == null || info.versionCode < plugin.getPluginVerCode()) {
                result.add(game);
            }
        }
        return result;
    }
}
