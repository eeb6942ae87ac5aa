package com.melvabex.sandbox.hook2;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.ProviderHelper;
import com.ixtatec.assistant.SandboxConfig;
import com.melvabex.sandbox.NativeObserver;
import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.service.AltActivityManager;
import com.melvabex.sandbox.service.AltClientConfig;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.AltUser;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SandboxProvider extends ContentProvider {

    public static Uri CONTENT_URI = Uri.parse("content://" + SandboxConfig.sandbox64HelperName);
    private volatile AltActivityManager altActivityManager;
    private HashMap<String, Integer> migrateStatuses = new HashMap<>();

    private long directorySize(File src) {
        if (!src.exists()) {
            return 0;
        }
        if (src.isDirectory()) {
            long total = 0;
            for (File file : src.listFiles()) {
                total += directorySize(file);
            }
            return total;
        }
        return src.length();
    }

    private long folderSize(String path) {
        long[] result = new long[]{0};
        NativeUtils.nativeScanFolder(new ScanObserver(this, result), path);
        return result[0];
    }

    public static PackageStats getPackageSize(Context context, int uid, String packageName) {
        Bundle param = new Bundle();
        param.putInt("vuid", uid);
        param.putString("package", packageName);
        try {
            Bundle result = ProviderHelper.callProvider(context, CONTENT_URI, "getPackageSize", null, param);
            if (result != null) {
                return (PackageStats) result.getParcelable("stats");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    private Bundle queryPackageSize(Bundle param) {
        int uid = param.getInt("vuid");
        String packageName = param.getString("package");
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = folderSize(SandboxPaths.getDataDir(uid, packageName) + "/cache/");
        stats.externalCacheSize = folderSize(SandboxPaths.getExternalDataDir(uid, packageName) + "/cache/");
        stats.dataSize = folderSize(SandboxPaths.getDataDir(uid, packageName)) - stats.cacheSize;
        stats.externalDataSize = folderSize(SandboxPaths.getExternalDataDir(uid, packageName)) - stats.externalCacheSize;
        File file = new File(SandboxPaths.getApkPath(packageName).replace(".apk", ".dex"));
        if (file.exists()) {
            stats.codeSize = file.length();
        }
        Bundle ret = new Bundle();
        ret.putParcelable("stats", stats);
        return ret;
    }

    private Bundle clearData(Bundle param) {
        int uid = param.getInt("vuid");
        String packageName = param.getString("package");
        boolean async = param.getBoolean("async");
        if (!isPackageName(packageName)) {
            return null;
        }
        String dataDir = SandboxPaths.getDataDir(uid, packageName);
        String extDataDir = SandboxPaths.getExternalDataDir(uid, packageName);
        String backupDir = SandboxPaths.getBackupDir();
        String extBackupDir = SandboxPaths.getBackupExternalDir();
        File backup = new File(backupDir);
        if (!backup.exists()) {
            backup.mkdirs();
        }
        File extBackup = new File(extBackupDir);
        if (!extBackup.exists()) {
            extBackup.mkdirs();
        }
        String backupName;
        do {
            backupName = String.format("%s_%d_%d_%s_%d",
                    new Object[]{packageName, Integer.valueOf(0), Long.valueOf(System.currentTimeMillis()), "rb", Integer.valueOf(new Random().nextInt(1000))});
        } while (new File(backupDir, backupName).exists() || new File(extBackupDir, backupName).exists());
        final File backupFile = new File(backupDir, backupName);
        final File extBackupFile = new File(extBackupDir, backupName);
        new File(dataDir).renameTo(backupFile);
        new File(extDataDir).renameTo(extBackupFile);
        Runnable clearTask = new Runnable() {
            public void run() {
                NativeUtils.nativeRmDir(backupFile.getAbsolutePath());
                NativeUtils.nativeRmDir(extBackupFile.getAbsolutePath());
            }
        };
        if (async) {
            new Thread(clearTask).start();
        } else {
            clearTask.run();
        }
        return null;
    }

    private static boolean isPackageName(String name) {
        return !TextUtils.isEmpty(name) && name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0 && !name.contains("..");
    }

    private Bundle optimizeDex(Bundle param) {
        String[] apkPaths = param.getStringArray("apk");
        String[] packages = param.getStringArray("package");
        int i = 0;
        while (i < apkPaths.length) {
            File odexDir = new File(SandboxPaths.getDexDir(packages[i], false));
            odexDir.mkdirs();
            String optPath = OptimizedDexPaths.getOptimizedPath(new File(apkPaths[i]), odexDir);
            try {
                DexFile.loadDex(apkPaths[i], optPath, 0).close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            i++;
        }
        return null;
    }

    private Bundle forceStop(Bundle param) {
        Object pid = param.get("pid");
        if (pid != null) {
            if (pid instanceof Integer) {
                android.os.Process.killProcess(((Integer) pid).intValue());
            } else if (pid instanceof int[]) {
                for (int killProcess : (int[]) pid) {
                    android.os.Process.killProcess(killProcess);
                }
            }
        }
        return null;
    }

    private Bundle killOrphans(Bundle param) {
        NativeUtils.nativeKillOrphans(param.getBoolean("kill_all"));
        return null;
    }

    private Bundle updateAltUser(Bundle param) {
        Bundle ret = new Bundle();
        ret.putParcelable("user", (AltUser) param.getParcelable("user"));
        return ret;
    }

    // Returns 0 when loaded, -2 when no file exists yet, -1 on read failure.
    private int loadMigrateStatuses() {
        migrateStatuses.clear();
        File file = SandboxPaths.getConfigFile("migrate_packages.ini");
        if (!file.exists()) {
            return -2;
        }
        try {
            synchronized (migrateStatuses) {
                try (FileInputStream inputstream = new FileInputStream(file);
                     ObjectInputStream objectInputStream = new ObjectInputStream(inputstream)) {
                    migrateStatuses = (HashMap<String, Integer>) objectInputStream.readObject();
                }
            }
            return 0;
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            return -1;
        }
    }

    private synchronized void putMigrateStatus(String packageName, int status) {
        migrateStatuses.put(packageName, status);
        saveMigrateStatuses();
    }

    private void saveMigrateStatuses() {
        File outputFile = SandboxPaths.getConfigFile("migrate_packages.ini");
        try (FileOutputStream fileOutput = new FileOutputStream(outputFile, false);
             ObjectOutputStream out = new ObjectOutputStream(fileOutput)) {
            synchronized (migrateStatuses) {
                out.writeObject(migrateStatuses);
                out.flush();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private synchronized Bundle setMigrateStatus(Bundle p) {
        p.setClassLoader(getClass().getClassLoader());
        String packageName = p.getString("package");
        int vuid = p.getInt("vuid");
        int status = p.getInt("migrateStatus");
        boolean clear = p.getBoolean("clearStatus", false);
        if (!TextUtils.isEmpty(packageName) && loadMigrateStatuses() != -1) {
            if (status == 1) {
                if (directorySize(new File(SandboxPaths.getDataDir(vuid, packageName))) <= 0) {
                    migrateStatuses.put(packageName, status);
                } else {
                    migrateStatuses.put(packageName, 0);
                }
            } else {
                migrateStatuses.put(packageName, status);
            }
            if (clear && migrateStatuses.containsKey(packageName)) {
                migrateStatuses.remove(packageName);
            }
            saveMigrateStatuses();
        }
        return null;
    }

    private synchronized Bundle getMigrateStatus(Bundle p) {
        p.setClassLoader(getClass().getClassLoader());
        String packageName = p.getString("package");
        int vuid = p.getInt("vuid");
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (loadMigrateStatuses() != -1) {
            Bundle bundle = new Bundle();
            if (!migrateStatuses.containsKey(packageName) || migrateStatuses.get(packageName).intValue() == 1) {
                if (directorySize(new File(SandboxPaths.getDataDir(vuid, packageName))) <= 0) {
                    migrateStatuses.put(packageName, 1);
                    bundle.putInt("migrateStatus", 1);
                } else {
                    migrateStatuses.put(packageName, 0);
                    bundle.putInt("migrateStatus", 0);
                }
                saveMigrateStatuses();
            } else {
                bundle.putInt("migrateStatus", migrateStatuses.get(packageName).intValue());
            }
            return bundle;
        }
        return null;
    }

    private synchronized Bundle migrate32BitDataAsync(Bundle p) {
        p.setClassLoader(getClass().getClassLoader());
        final ResultReceiver uiReceiver = (ResultReceiver) p.getParcelable("uiReceiver");
        final String packageName = p.getString("package");
        final int vuid = p.getInt("vuid");
        Bundle result = new Bundle();
        result.putString("packageName", packageName);
        if (!isPackageName(packageName) || loadMigrateStatuses() == -1 || !migrateStatuses.containsKey(packageName)) {
            uiReceiver.send(-2, result);
            return null;
        }
        switch (migrateStatuses.get(packageName)) {
            case 1:
            case 9:
                Runnable thread = new Runnable() {
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("packageName", packageName);
                        File apkFile = new File(SandboxPaths.getUserDir(vuid) + "/migrateDir", packageName);
                        File dataFile = new File(SandboxPaths.getDataDir(vuid, packageName));
                        try {
                            if (!apkFile.exists()) {
                                putMigrateStatus(packageName, -2);
                                uiReceiver.send(-2, bundle);
                                return;
                            }
                            if (apkFile.isDirectory() && directorySize(apkFile) <= 0) {
                                putMigrateStatus(packageName, -2);
                                uiReceiver.send(-2, bundle);
                                return;
                            }
                            putMigrateStatus(packageName, 9);
                            if (dataFile.exists()) {
                                NativeUtils.nativeRmDir(dataFile.getAbsolutePath());
                            }
                            dataFile.mkdirs();
                            AltPackageManager.copyRecursive(apkFile, dataFile.getParentFile());
                            putMigrateStatus(packageName, 17);
                            uiReceiver.send(33, bundle);
                        } catch (Exception e) {
                            putMigrateStatus(packageName, -2);
                            uiReceiver.send(-2, bundle);
                            NativeUtils.nativeRmDir(dataFile.getAbsolutePath());
                            ThrowableExtension.printStackTrace(e);
                        } finally {
                            NativeUtils.nativeRmDir(apkFile.getAbsolutePath());
                        }
                    }
                };
                new Thread(thread).start();
                break;
            case 17:
                uiReceiver.send(33, result);
                break;
            default:
                uiReceiver.send(-2, result);
                break;
        }
        return null;
    }

    private Bundle get64BitLogs(Bundle param) {
        try {
            File logFile = File.createTempFile("crash_64bit", ".log", getContext().getDir("crash_log", Context.MODE_PRIVATE));
            Runtime.getRuntime().exec("logcat -v threadtime -d -b main -t 1000 -f " + logFile.getAbsolutePath()).waitFor();
            logFile.setReadable(true, false);
            logFile.setWritable(true, false);
            Bundle result = new Bundle();
            result.putString("log_file", logFile.getAbsolutePath());
            return result;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public static Bundle get64BitMigrateStatus(Context context, String pkgName, int userID) {
        Bundle bundle = new Bundle();
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return bundle;
            }
            Bundle param = new Bundle();
            param.putString("package", pkgName);
            param.putInt("vuid", userID);
            return ProviderHelper.callProvider(context, CONTENT_URI, "get64BitMigrateStatus", null, param);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public static void updateMigrateStatus(Context context, String pkgName, int userID, int status, boolean clear) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            Bundle param = new Bundle();
            param.putString("package", pkgName);
            param.putInt("vuid", userID);
            param.putInt("migrateStatus", status);
            param.putBoolean("clearStatus", clear);
            ProviderHelper.callProvider(context, CONTENT_URI, "updateMigrateStatus", null, param);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void migrate32BitData(Context ctx, String pkg, int vuid, ResultReceiver receiver) {
        if (TextUtils.isEmpty(pkg) || receiver == null) {
            throw new NullPointerException("packageName or ResultReceiver is empty!");
        }
        try {
            Bundle param = new Bundle();
            param.putString("package", pkg);
            param.putInt("vuid", vuid);
            param.putParcelable("uiReceiver", receiver);
            ProviderHelper.callProvider(ctx, CONTENT_URI, "migrate32BitData", null, param);
        } catch (Exception e) {
            Bundle result = new Bundle();
            result.putString("packageName", pkg);
            receiver.send(-2, result);
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void requestOptimize(Context context, String[] apkPath, String[] pkg) {
        Bundle param = new Bundle();
        param.putStringArray("apk", apkPath);
        param.putStringArray("package", pkg);
        try {
            ProviderHelper.callProvider(context, CONTENT_URI, "optimize", null, param);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private Bundle getRunningProcesses(Bundle param) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        Bundle result = new Bundle();
        result.putParcelableArrayList("running_process", (ArrayList) processes);
        return result;
    }

    private Bundle getRunningTasks(Bundle param) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(param.getInt("maxnum"));
        Bundle result = new Bundle();
        result.putParcelableArrayList("running_tasks", (ArrayList) tasks);
        return result;
    }

    private Bundle initAltClient(Bundle param) {
        try {
            if (altActivityManager == null) {
                param.setClassLoader(getClass().getClassLoader());
                altActivityManager = ((AltClientConfig) param.getParcelable("clientConfig")).altActivityManager;
                altActivityManager.asBinder().linkToDeath(new AltClient.DeathHandler(), 0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public boolean onCreate() {
        return true;
    }

    public Bundle call(String method, String arg, Bundle extras) {
        if ("getPackageSize".equals(method)) {
            return queryPackageSize(extras);
        }
        if ("clearData".equals(method)) {
            return clearData(extras);
        }
        if ("forceStop".equals(method)) {
            return forceStop(extras);
        }
        if ("optimize".equals(method)) {
            return optimizeDex(extras);
        }
        if ("killOrphans".equals(method)) {
            return killOrphans(extras);
        }
        if ("updateAdId".equals(method)) {
            return updateAltUser(extras);
        }
        if ("getRunningAppProcesss".equals(method)) {
            return getRunningProcesses(extras);
        }
        if ("getRunningTasks".equals(method)) {
            return getRunningTasks(extras);
        }
        if ("get64BitLogs".equals(method)) {
            return get64BitLogs(extras);
        }
        if ("migrate32BitData".equals(method)) {
            return migrate32BitDataAsync(extras);
        }
        if ("get64BitMigrateStatus".equals(method)) {
            return getMigrateStatus(extras);
        }
        if ("updateMigrateStatus".equals(method)) {
            return setMigrateStatus(extras);
        }
        if ("initARM64HelperProvider".equals(method)) {
            return initAltClient(extras);
        }
        return null;
    }

    abstract class BaseNativeObserver implements NativeObserver {
        BaseNativeObserver() {
        }

        public int cancelCheckThreshold() {
            return 0;
        }

        public boolean isCancled() {
            return false;
        }
    }
}
