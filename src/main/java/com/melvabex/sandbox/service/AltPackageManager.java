package com.melvabex.sandbox.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's package manager: packages are parsed from their APK, copied into the sandbox's
 * own storage and kept in a registry per user. Results follow PackageManager's install codes.
 */
public class AltPackageManager {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_FAILED_INVALID_URI = -3;
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
    public static final int INSTALL_FAILED_PACKAGE_MISMATCH = -7;
    public static final int DELETE_SUCCEEDED = 1;
    public static final int DELETE_FAILED_NOT_INSTALLED = -1;

    private final Context context;
    private final Map<String, AltPackage> packages = new HashMap<>();
    private final List<PackageListener> listeners = new CopyOnWriteArrayList<>();

    public AltPackageManager(Context context) {
        this.context = context;
        load();
    }

    public int[] getUserIds() {
        Set<Integer> ids = new TreeSet<>();
        ids.add(getDefaultUserId());
        synchronized (this) {
            for (AltPackage pkg : packages.values()) {
                ids.addAll(pkg.users.keySet());
            }
        }
        int[] result = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            result[i++] = id;
        }
        return result;
    }

    public int getDefaultUserId() {
        return 0;
    }

    public void addPackageListener(PackageListener listener) {
        listeners.add(listener);
    }

    public void removePackageListener(PackageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Parses apk, checks it is packageName (when given), copies it to app/PKG/base.apk and makes
     * the user's data folders.
     */
    public int installPackage(int userId, String packageName, File apk) {
        if (apk == null || !apk.isFile()) {
            return INSTALL_FAILED_INVALID_URI;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            return INSTALL_FAILED_INVALID_APK;
        }
        if (packageName != null && !packageName.isEmpty() && !packageName.equals(info.packageName)) {
            return INSTALL_FAILED_PACKAGE_MISMATCH;
        }
        String pkgName = info.packageName;
        File target = new File(SandboxPaths.getApkPath(pkgName));
        File replaced = null;
        try {
            if (!target.getCanonicalPath().equals(apk.getCanonicalPath())) {
                if (target.exists()) {
                    // an update goes into a new file: APK contents are cached by path, and whoever
                    // has the old one open (its loaded resources, a running game) keeps reading it
                    replaced = target;
                    target = new File(target.getParentFile(), "base-" + System.currentTimeMillis() + ".apk");
                }
                FileUtils.copyToFile(new FileInputStream(apk), target);
            }
        } catch (IOException e) {
            SandboxLog.warn("copy %s failed", e, apk);
            return INSTALL_FAILED_INSUFFICIENT_STORAGE;
        }
        new File(SandboxPaths.getNativeLibraryDir(pkgName)).mkdirs();
        new File(SandboxPaths.getDataDir(userId, pkgName)).mkdirs();
        new File(SandboxPaths.getExternalDataDir(userId, pkgName)).mkdirs();
        boolean update;
        synchronized (this) {
            AltPackage pkg = packages.get(pkgName);
            update = pkg != null;
            if (pkg == null) {
                pkg = new AltPackage();
                pkg.packageName = pkgName;
                pkg.installTime = System.currentTimeMillis();
                packages.put(pkgName, pkg);
            }
            pkg.apkPath = target.getAbsolutePath();
            pkg.sourcePath = apk.getAbsolutePath();
            pkg.versionCode = info.versionCode;
            pkg.versionName = info.versionName;
            pkg.updateTime = System.currentTimeMillis();
            if (!pkg.users.containsKey(userId)) {
                pkg.users.put(userId, new AltPackage.UserState());
            }
            save();
        }
        if (replaced != null) {
            replaced.delete();
        }
        for (PackageListener listener : listeners) {
            if (update) {
                listener.onPackageUpdated(pkgName);
            } else {
                listener.onPackageAdded(userId, pkgName, true);
            }
        }
        return INSTALL_SUCCEEDED;
    }

    /**
     * Removes the package for userId with its data; the APK goes when no user has it any more.
     */
    public int uninstallPackage(int userId, String packageName) {
        boolean gone;
        synchronized (this) {
            AltPackage pkg = packages.get(packageName);
            if (pkg == null || pkg.users.remove(userId) == null) {
                return DELETE_FAILED_NOT_INSTALLED;
            }
            gone = pkg.users.isEmpty();
            if (gone) {
                packages.remove(packageName);
            }
            save();
        }
        FileUtils.rm(new File(SandboxPaths.getDataDir(userId, packageName)));
        FileUtils.rm(new File(SandboxPaths.getExternalDataDir(userId, packageName)));
        FileUtils.rm(SandboxPaths.getPluginDir(userId, packageName));
        if (gone) {
            FileUtils.rm(SandboxPaths.getAppDir(packageName));
        }
        for (PackageListener listener : listeners) {
            listener.onPackageRemoved(packageName, false);
        }
        return DELETE_SUCCEEDED;
    }

    public synchronized AltPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    public synchronized boolean isInstalled(int userId, String packageName) {
        AltPackage pkg = packages.get(packageName);
        return pkg != null && pkg.users.containsKey(userId) && new File(pkg.apkPath).exists();
    }

    public synchronized Set<String> getInstalledPackageNames(int userId) {
        Set<String> names = new TreeSet<>();
        for (AltPackage pkg : packages.values()) {
            if (pkg.users.containsKey(userId)) {
                names.add(pkg.packageName);
            }
        }
        return names;
    }

    /**
     * The package as the guest sees it: parsed from the sandbox copy, with the sandbox's folders
     * and the user's renamed label. Null when it is not installed for userId.
     */
    public PackageInfo getPackageInfo(int userId, String packageName, int flags) {
        AltPackage pkg = getPackage(packageName);
        if (pkg == null || !pkg.users.containsKey(userId)) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(pkg.apkPath, flags);
        if (info == null) {
            return null;
        }
        if (info.applicationInfo == null) {
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
        }
        fixApplicationInfo(userId, info.applicationInfo, pkg);
        info.firstInstallTime = pkg.installTime;
        info.lastUpdateTime = pkg.updateTime;
        return info;
    }

    public ApplicationInfo getApplicationInfo(int userId, String packageName, int flags) {
        PackageInfo info = getPackageInfo(userId, packageName, flags);
        return info == null ? null : info.applicationInfo;
    }

    public void fixApplicationInfo(int userId, ApplicationInfo info, AltPackage pkg) {
        info.sourceDir = pkg.apkPath;
        info.publicSourceDir = pkg.apkPath;
        info.dataDir = SandboxPaths.getDataDir(userId, pkg.packageName);
        info.nativeLibraryDir = SandboxPaths.getNativeLibraryDir(pkg.packageName);
        AltPackage.UserState state = pkg.users.get(userId);
        if (state != null && state.renamedLabel != null) {
            info.nonLocalizedLabel = state.renamedLabel;
        }
    }

    /**
     * The MAIN/LAUNCHER activity of an installed package, read from its manifest.
     */
    public Intent getLaunchIntentForPackage(int userId, String packageName) {
        AltPackage pkg = getPackage(packageName);
        if (pkg == null || !pkg.users.containsKey(userId)) {
            return null;
        }
        try {
            PackageParser.Package parsed = new PackageParser().parsePackage(new File(pkg.apkPath), 0);
            for (PackageParser.Activity activity : parsed.activities) {
                for (IntentFilter filter : activity.intents) {
                    if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(new ComponentName(packageName, activity.className));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }
                }
            }
        } catch (Exception e) {
            SandboxLog.warn("cannot read the manifest of %s", e, packageName);
        }
        return null;
    }

    /**
     * The activities of sandbox packages whose intent filters take intent (an explicit component
     * or package narrows the search).
     */
    public List<ResolveInfo> queryIntentActivities(int userId, Intent intent) {
        List<ResolveInfo> result = new ArrayList<>();
        ComponentName explicit = intent.getComponent();
        String only = explicit != null ? explicit.getPackageName() : intent.getPackage();
        for (String name : getInstalledPackageNames(userId)) {
            if (only != null && !only.equals(name)) {
                continue;
            }
            AltPackage pkg = getPackage(name);
            try {
                PackageParser.Package parsed = new PackageParser().parsePackage(new File(pkg.apkPath), 0);
                for (PackageParser.Activity activity : parsed.activities) {
                    ActivityInfo info = activity.info;
                    fixApplicationInfo(userId, info.applicationInfo, pkg);
                    if (explicit != null) {
                        if (explicit.getClassName().equals(activity.className)) {
                            ResolveInfo resolve = new ResolveInfo();
                            resolve.activityInfo = info;
                            result.add(resolve);
                        }
                        continue;
                    }
                    for (IntentFilter filter : activity.intents) {
                        int match = filter.match(intent.getAction(), intent.resolveTypeIfNeeded(context.getContentResolver()),
                                intent.getScheme(), intent.getData(), intent.getCategories(), "AltPackageManager");
                        if (match >= 0) {
                            ResolveInfo resolve = new ResolveInfo();
                            resolve.activityInfo = info;
                            resolve.filter = filter;
                            resolve.match = match;
                            result.add(resolve);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                SandboxLog.warn("cannot read the manifest of %s", e, name);
            }
        }
        return result;
    }

    /**
     * Changes one user's settings of an installed package and stores them.
     */
    public boolean updateUserState(int userId, String packageName, UserStateEditor editor) {
        synchronized (this) {
            AltPackage pkg = packages.get(packageName);
            if (pkg == null) {
                return false;
            }
            AltPackage.UserState state = pkg.users.get(userId);
            if (state == null) {
                return false;
            }
            editor.edit(state);
            save();
            return true;
        }
    }

    public interface UserStateEditor {
        void edit(AltPackage.UserState state);
    }

    public synchronized List<AltPackage> getPackages() {
        return new ArrayList<>(packages.values());
    }

    private synchronized void load() {
        File file = SandboxPaths.getPackagesFile();
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Map<String, AltPackage> stored = new Gson().fromJson(reader, new TypeToken<Map<String, AltPackage>>() {
            }.getType());
            if (stored != null) {
                packages.putAll(stored);
            }
        } catch (Exception e) {
            SandboxLog.warn("package registry unreadable", e);
        }
    }

    private synchronized void save() {
        File file = SandboxPaths.getPackagesFile();
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp);
             Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
            new Gson().toJson(packages, writer);
            writer.flush();
            out.getFD().sync();
        } catch (IOException e) {
            SandboxLog.warn("package registry not saved", e);
            return;
        }
        if (!tmp.renameTo(file)) {
            SandboxLog.warn("package registry not saved", new IOException(tmp + " not renamed"));
        }
    }

    /**
     * Whether the package is installed in the sandbox (for any user).
     */
    public boolean isSandboxPackage(String packageName) {
        return getPackage(packageName) != null;
    }

    private final Set<String> broadcastActions = new java.util.concurrent.CopyOnWriteArraySet<>();
    private final List<UserObserver> userObservers = new CopyOnWriteArrayList<>();

    /**
     * A system broadcast action the engine passes on to its guests.
     */
    public void addBroadcastAction(String action) {
        broadcastActions.add(action);
    }

    public void addUserObserver(UserObserver observer) {
        userObservers.add(observer);
    }

    /**
     * The host app itself is never treated as a package of the sandbox or of the device.
     */
    public boolean isIgnoredPackage(String packageName) {
        return context.getPackageName().equals(packageName);
    }

    public boolean isSandboxPackage(int userId, String packageName) {
        return isInstalled(userId, packageName);
    }

    public boolean isHostPackage(int userId, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The services of sandbox packages (of every user when userId is -1) whose intent filters
     * take intent, or the one its explicit component names; GET_META_DATA in flags keeps each
     * service's meta-data.
     */
    public List<ResolveInfo> queryIntentServices(int userId, String callingPackage, Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = new ArrayList<>();
        String only = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        for (AltPackage pkg : getPackages()) {
            if (only != null && !only.equals(pkg.packageName) || userId != -1 && !pkg.users.containsKey(userId)) {
                continue;
            }
            int user = userId != -1 ? userId : pkg.users.keySet().iterator().next();
            try {
                PackageParser.Package parsed = new PackageParser().parsePackage(new File(pkg.apkPath), 0);
                for (PackageParser.Service service : parsed.services) {
                    fixApplicationInfo(user, service.info.applicationInfo, pkg);
                    if ((flags & PackageManager.GET_META_DATA) != 0) {
                        service.info.metaData = service.metaData;
                    }
                    if (intent.getComponent() != null) {
                        if (intent.getComponent().getClassName().equals(service.className)) {
                            ResolveInfo resolve = new ResolveInfo();
                            resolve.serviceInfo = service.info;
                            result.add(resolve);
                        }
                        continue;
                    }
                    for (IntentFilter filter : service.intents) {
                        if (filter.match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(), intent.getCategories(), "AltPackageManager") >= 0) {
                            ResolveInfo resolve = new ResolveInfo();
                            resolve.serviceInfo = service.info;
                            resolve.filter = filter;
                            result.add(resolve);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                SandboxLog.warn("cannot read the manifest of %s", e, pkg.packageName);
            }
        }
        return result;
    }
    public ResolveInfo resolveActivity(int userId, Intent intent, int flags) {
        List<ResolveInfo> found = queryIntentActivities(userId, intent);
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean isPackageEnabled(int userId, String packageName) {
        return isInstalled(userId, packageName);
    }

    /**
     * Copies src (a file or a folder with everything in it) into the folder dir, as dir/src's name.
     */
    public static void copyRecursive(File src, File dir) throws IOException {
        File target = new File(dir, src.getName());
        File[] children = src.listFiles();
        if (children == null) {
            FileUtils.copyToFile(new FileInputStream(src), target);
            return;
        }
        target.mkdirs();
        for (File child : children) {
            copyRecursive(child, target);
        }
    }

    /**
     * Whether the package is locked against launching: the engine locks none.
     */
    public boolean isPackageFlagged(String packageName) {
        return false;
    }

    public String getNativeLibraryDir(String packageName) {
        return SandboxPaths.getNativeLibraryDir(packageName);
    }

    /**
     * Whether the package is in the sandbox (for any user).
     */
    public boolean isInstalled(String packageName) {
        return isSandboxPackage(packageName);
    }

    /**
     * Whether other is the package itself or a sandbox package sharing its user id (its
     * sharedUserId), whose components then run in the same process.
     */
    public boolean isRelatedPackage(String packageName, String other) {
        if (android.text.TextUtils.equals(packageName, other)) {
            return true;
        }
        AltPackage a = getPackage(packageName);
        AltPackage b = getPackage(other);
        if (a == null || b == null) {
            return false;
        }
        PackageInfo infoA = context.getPackageManager().getPackageArchiveInfo(a.apkPath, 0);
        PackageInfo infoB = context.getPackageManager().getPackageArchiveInfo(b.apkPath, 0);
        return infoA != null && infoB != null && infoA.sharedUserId != null && infoA.sharedUserId.equals(infoB.sharedUserId);
    }

    /**
     * The sandbox user userId, or null when there is none.
     */
    public AltUser getUser(int userId) {
        for (int id : getUserIds()) {
            if (id == userId) {
                return new AltUser(userId);
            }
        }
        return null;
    }

    /**
     * The content provider of a package installed for userId that serves authority (one of its
     * ';'-separated authorities), or null.
     */
    public android.content.pm.ProviderInfo resolveContentProvider(int userId, String callingPackage, String authority, int flags) {
        for (String name : getInstalledPackageNames(userId)) {
            AltPackage pkg = getPackage(name);
            try {
                for (PackageParser.Provider provider : new PackageParser().parsePackage(new File(pkg.apkPath), 0).providers) {
                    if (provider.info.authority != null && java.util.Arrays.asList(provider.info.authority.split(";")).contains(authority)) {
                        fixApplicationInfo(userId, provider.info.applicationInfo, pkg);
                        return provider.info;
                    }
                }
            } catch (Exception e) {
                SandboxLog.warn("cannot read the manifest of %s", e, name);
            }
        }
        return null;
    }

    public boolean isPackageInstalled(int userId, String packageName) {
        return isInstalled(userId, packageName);
    }
}
