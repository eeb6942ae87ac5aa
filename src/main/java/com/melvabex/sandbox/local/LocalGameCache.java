/*
 * Keeps an in-memory map from package name to LocalPackageInfo for installed games and mirrors it
 * to one Java-serialized file under the app's files directory. load() fills the map from that
 * file, and refreshPackage, updateLastUpdatetime, removePackage and pruneUninstalled change the
 * map and then rewrite the whole file through the synchronized save(). load() and getPackages()
 * drop entries whose package is installed neither in the sandbox for the default user nor on the
 * device.
 */
package com.melvabex.sandbox.local;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.PackageHelper;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.AppUtils;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.SandboxApps;
import com.melvabex.service.sandbox.IPackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * local缓存已安装的游戏
 */

public class LocalGameCache {

    /**
     * Set in the static initializer from GlobalApp.CONTEXT, so that context must exist before this
     * class is first used.
     */
    public static final String cacheFilePath = GlobalApp.CONTEXT.getFilesDir().getAbsolutePath() + File.separator + "localsandboxgame" + File.separator + "localgame";
    private static final ConcurrentMap<String, LocalPackageInfo> gameInfoMap = new ConcurrentHashMap<>();

    /**
     * Sorts the given list in place and returns that same list. Packages in the
     * plugin-needs-update set come first, newest lastUpdatetime first, with ties broken by package
     * name. All other packages compare equal, so the stable Collections.sort keeps their order.
     * Example: A (needs update, time 5), B (not), C (needs update, time 9) gives C, A, B.
     */
    public static List<IPackageInfo> sortPackages(List<IPackageInfo> packages) {
        final Set<String> pluginNeedUpdate = SandboxApps.getPluginNeedUpdatePackages(GlobalApp.CONTEXT, DefaultUser.userId);
        Collections.sort(packages, (lhs, rhs) -> {
            if (pluginNeedUpdate.contains(lhs.getPkgName()) && pluginNeedUpdate.contains(rhs.getPkgName())) {
                if (lhs.getLastUpdatetime() < rhs.getLastUpdatetime()) {
                    return 1;
                } else if (lhs.getLastUpdatetime() > rhs.getLastUpdatetime()) {
                    return -1;
                } else {
                    return lhs.getPkgName().compareTo(rhs.getPkgName());
                }
            } else if (pluginNeedUpdate.contains(lhs.getPkgName()) && !pluginNeedUpdate.contains(rhs.getPkgName())) {
                return -1;
            } else if (!pluginNeedUpdate.contains(lhs.getPkgName()) && pluginNeedUpdate.contains(rhs.getPkgName())) {
                return 1;
            } else {
                return 0;
            }
        });
        return packages;
    }

    /**
     * Prunes, then returns the live map rather than a copy. Callers see later changes, and their
     * own edits are not written until save() runs.
     */
    public static Map<String, LocalPackageInfo> getPackages() {
        pruneUninstalled();
        return gameInfoMap;
    }

    /**
     * Re-reads the label and version from the installed package. An existing entry keeps its
     * hasMod, lastUpdatetime, gameId and installPluginPkgName, so the current time is used only
     * for a package cached for the first time. Other keys in the old extra string, such as
     * iconUrl, are not copied. If the lookup throws NameNotFoundException, the error is printed
     * and the cache stays unchanged.
     */
    public static void refreshPackage(String pkgName) {
        PackageHelper utilPackage = new PackageHelper(GlobalApp.CONTEXT);
        LocalPackageInfo packageInfo = new LocalPackageInfo();
        try {
            PackageInfo pkgInfo = utilPackage.getPackageInfo(pkgName, 0);
            packageInfo.setName(utilPackage.getApplicationLabel(pkgInfo.applicationInfo).toString());
            packageInfo.setPkgName(pkgInfo.packageName);
            packageInfo.setVerCode(pkgInfo.versionCode);
            packageInfo.setVerName(pkgInfo.versionName);
            packageInfo.setLastUpdatetime(System.currentTimeMillis());
            if (gameInfoMap.containsKey(pkgName)) {
                LocalPackageInfo packageInfo2 = gameInfoMap.get(pkgName);
                // Covers an entry removed between containsKey and get.
                if (packageInfo2 != null) {
                    packageInfo.setHasMod(packageInfo2.hasMod());
                    packageInfo.setLastUpdatetime(packageInfo2.getLastUpdatetime());
                    packageInfo.setGameId(packageInfo2.getGameId());
                    packageInfo.setInstallPluginPkgName(packageInfo2.getInstallPluginPkgName());
                }
            }
            gameInfoMap.put(pkgName, packageInfo);
            save();
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Changes the cached record in place and saves; an unknown package is ignored without saving.
     */
    public static void updateLastUpdatetime(String pkgName, long lastUpdatetime) {
        if (gameInfoMap.containsKey(pkgName)) {
            LocalPackageInfo packageInfo = gameInfoMap.get(pkgName);
            if (packageInfo != null) {
                packageInfo.setLastUpdatetime(lastUpdatetime);
                save();
            }
        }
    }

    /**
     * Synchronized on the class so two writers don't interleave on the file. The whole map is
     * rewritten each time, and failures are only printed.
     */
    public static synchronized void save(){
        try {
            File cacheFile = new File(cacheFilePath);
            cacheFile.getParentFile().mkdirs();
            cacheFile.delete();
            cacheFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(cacheFile);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                out.writeObject(gameInfoMap);
                out.flush();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void removePackage(String pkgName) {
        if (gameInfoMap.containsKey(pkgName)) {
            gameInfoMap.remove(pkgName);
            save();
        }
    }

    /**
     * Replaces the map contents with the file's map, then prunes. If reading fails for any reason,
     * such as bad data or incompatible classes, the file is deleted and the in-memory map is
     * pruned as it stands. With no file, nothing happens.
     */
    public static void load() {
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            try (FileInputStream fis = new FileInputStream(cacheFile);
                 ObjectInputStream in = new ObjectInputStream(fis)) {
                Map<String, LocalPackageInfo> map = (Map<String, LocalPackageInfo>) in.readObject();
                if (map != null) {
                    gameInfoMap.clear();
                    gameInfoMap.putAll(map);
                }
                pruneUninstalled();
            } catch (Exception e) {
                cacheFile.delete();
                pruneUninstalled();
            }
        }
    }

    /**
     * 清理已卸载应用
     */
    private static void pruneUninstalled() {
        // ConcurrentHashMap allows removing entries while iterating its key set. Comparing sizes
        // afterwards means the file is rewritten only when at least one entry was dropped.
        Set<String> keySet = gameInfoMap.keySet();
        int sizeBefore = gameInfoMap.size();
        for (String key : keySet) {
            if (!SandboxApps.isInstalled(GlobalApp.CONTEXT, DefaultUser.userId, key)
                    && !AppUtils.isAppInstalled(key)) {
                gameInfoMap.remove(key);
            }
        }
        if (sizeBefore != gameInfoMap.size()) {
            save();
        }
    }

}
