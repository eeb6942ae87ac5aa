/*
 * Runs inside a sandboxed client process and connects it to a remote AltActivityManager service.
 * It builds each hosted package's Application by patching framework objects through reflection
 * wrappers. It installs an Instrumentation proxy and a main-thread Handler callback, so activity
 * launches that carry stub intents are rewritten to the real component before the framework acts
 * on them. Most other requests (jobs, permissions, receivers, notifications, tasks) are forwarded
 * to the service, and RemoteException is logged and swallowed. Shared state includes the
 * per-package application and compatibility caches, the token-to-ActivityRecord map and pending
 * broadcast results. init must run before getInstance returns anything but null.
 */
package com.melvabex.sandbox.hook;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.IServiceConnection;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.ActionMapper;
import com.ixtatec.assistant.AndroidKiller;
import com.ixtatec.assistant.BroadcastFilter;
import com.ixtatec.assistant.ProviderHelper;
import com.ixtatec.assistant.SandboxConfig;
import com.ixtatec.assistant.SandboxLog;
import com.ixtatec.assistant.VersionCompat;
import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.client.BroadcastReceiverDelegate;
import com.melvabex.sandbox.hook2.ActivityInfoUtils;
import com.melvabex.sandbox.hook2.AltHookInstaller;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.p.PluginManagerImpl;
import com.melvabex.sandbox.r.android.app.ActivityManagerNative;
import com.melvabex.sandbox.r.android.app.ActivityManagerNativeOreo;
import com.melvabex.sandbox.r.android.app.ActivityThread;
import com.melvabex.sandbox.r.android.app.ActivityThreadP;
import com.melvabex.sandbox.r.android.app.ContentProviderHolderOreo;
import com.melvabex.sandbox.r.android.app.ContextImpl;
import com.melvabex.sandbox.r.android.app.ContextImplDirsKitkat;
import com.melvabex.sandbox.r.android.app.ContextImplICS;
import com.melvabex.sandbox.r.android.app.ContextImplKitkat;
import com.melvabex.sandbox.r.android.app.ContextImplNougat;
import com.melvabex.sandbox.r.android.app.IActivityManager;
import com.melvabex.sandbox.r.android.app.IActivityManagerICS;
import com.melvabex.sandbox.r.android.app.IActivityManagerL;
import com.melvabex.sandbox.r.android.app.IActivityManagerNougat;
import com.melvabex.sandbox.r.android.app.LoadedApk;
import com.melvabex.sandbox.r.android.app.LoadedApkICS;
import com.melvabex.sandbox.r.android.app.LoadedApkKitkat;
import com.melvabex.sandbox.r.android.app.servertransaction.ClientTransaction;
import com.melvabex.sandbox.r.android.app.servertransaction.LaunchActivityItem;
import com.melvabex.sandbox.r.android.content.ContentProviderNative;
import com.melvabex.sandbox.r.android.content.ContentResolverJBMR2;
import com.melvabex.sandbox.r.android.content.res.CompatibilityInfo;
import com.melvabex.sandbox.r.android.os.MessageL;
import com.melvabex.sandbox.r.android.provider.Settings;
import com.melvabex.sandbox.r.android.renderscript.RenderScript;
import com.melvabex.sandbox.r.android.renderscript.RenderScriptCacheDir;
import com.melvabex.sandbox.r.android.view.CompatibilityInfoHolder;
import com.melvabex.sandbox.r.android.view.DisplayAdjustments;
import com.melvabex.sandbox.r.android.view.HardwareRenderer;
import com.melvabex.sandbox.r.android.view.ThreadedRenderer;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.r.com.android.internal.content.ReferrerIntent;
import com.melvabex.sandbox.r.dalvik.system.VMRuntime;
import com.melvabex.sandbox.service.AltActivityManager;
import com.melvabex.sandbox.service.AltNotificationRecord;
import com.melvabex.sandbox.service.AltPackage;
import com.melvabex.sandbox.service.PendingIntentData;
import com.melvabex.sandbox.service.PendingResultInfo;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * Process-wide singleton created only by init. Most public methods wrap a single service call,
 * passing the client's vuid from AltClient. When that call throws RemoteException, they return a
 * fallback: null, -1, 0, false or an empty list, depending on the method.
 */
public class LocalActivityService {

    /**
     * Subdirectories created under the package's private sandbox data directory each time
     * loadApplication builds a new Application; mkdirs simply returns false when a directory
     * already exists.
     */
    private static final String[] PLUGIN_DIRS = new String[]{
            "cache", "databases", "files", "shared_prefs"};

    /**
     * Subdirectories created under the package's external sandbox data directory. The same two
     * names, files and cache, are later written into the package context as its external files and
     * cache directories.
     */
    private static final String[] SUB_DIRS = new String[]{"cache", "files"};
    /**
     * Used by getProviderBinder to keep only the first authority of a multi-authority string, so
     * "a.b;c.d" resolves to "a.b".
     */
    private static final Pattern SEMICOLON_PATTERN = Pattern.compile(";");
    private static LocalActivityService instance = null;
    /**
     * The message code that carries an activity launch. On Pie and later it is the transaction
     * message holding a ClientTransaction; on older releases it is the launch message holding an
     * ActivityClientRecord. HandlerCallback compares msg.what against this value. It is resolved
     * once, when the class loads.
     */
    private static int LAUNCH_ACTIVITY_CODE = VersionCompat.isPie() ? ActivityThreadP.H.EXECUTE_TRANSACTION.get() : ActivityThread.H.LAUNCH_ACTIVITY.get();
    /**
     * Resolved the same way for relaunch messages, picking the Pie or pre-Pie constant.
     */
    private static int RELAUNCH_ACTIVITY_CODE = VersionCompat.isPie() ? ActivityThreadP.H.RELAUNCH_ACTIVITY.get() : ActivityThread.H.RELAUNCH_ACTIVITY.get();
    private Context context;
    private ActivityManager activityManager;
    private AltActivityManager service;
    /**
     * Monitor guarding receiverMap in hookReceiver and unregisterReceiver.
     */
    private Object lock;
    /**
     * Application objects keyed by package name. loadApplication reads and fills this map while
     * holding its monitor. getProviderBinder and both launch handlers read it to decide whether an
     * application must be built first.
     */
    private Map<String, Application> applications;
    /**
     * The process's ActivityThread, taken from AltClient or from currentActivityThread. The
     * reflection wrappers read and patch its fields: bound application, instrumentation, handler,
     * provider map and loaded packages.
     */
    private Object activityThread;
    /**
     * One CompatibilityInfo per package, built on the first load of that package. Later loads, and
     * getApplicationForService, pass the same object to the framework.
     */
    private Map<String, Parcelable> compatInfos;
    private InstrumentationProxy instrumentation;
    /**
     * Keyed by the framework's receiver interface object. A key that is present means hookReceiver
     * already swapped that dispatcher's receiver for a ReceiverWrapper, so registering the same
     * receiver again only forwards the new filter to the service.
     */
    private HashMap<IInterface, ReceiverWrapper> receiverMap;
    /**
     * Weakly keyed cache consulted by getPendingIntentCreator before it asks the service; an entry
     * goes away once its binder key is no longer strongly reachable.
     */
    private WeakHashMap<IBinder, String> pendingIntentCreators = new WeakHashMap<IBinder, String>();
    /**
     * Stays false until the first Application is made successfully. The one-time process setup
     * (bind data, uid hooks, native libraries, render caches, initial application) runs only while
     * it is false.
     */
    private boolean initialized;
    /**
     * The ActivityThread's own handler, set in init. getHandler returns it, and scheduleNewIntent
     * and finishActivityAsync post onto it. It is null before init.
     */
    private static Handler mainHandler;
    /**
     * A separate handler on the main looper, used to dispatch broadcasts and to run
     * provider-install tasks posted from other threads.
     */
    private Handler handler;

    /**
     * Broadcast results still in flight, keyed by the token from PendingResultInfo. An entry
     * outlives dispatchReceiver only when the receiver detached its result during onReceive.
     * finishPendingResult later removes that entry and finishes it.
     */
    private Map<IBinder, BroadcastReceiver.PendingResult> pendingResults;
    /**
     * Keyed by activity token. The launch handlers add an entry, beforeActivityCreate attaches the
     * live activity to it, and beforeActivityDestroy removes it.
     */
    private Map<IBinder, ActivityRecord> activityRecords;
    /**
     * Cached by getSharedUserId after its first call.
     */
    private String sharedUserId;

    /**
     * Ensures startServiceByName is sent only for the first activity created in this process.
     */
    private boolean componentRegistered;
    /**
     * Called only from init, after the Instrumentation proxy is installed, so
     * InstrumentationProxy.getInstance below returns that proxy. Field initializers such as
     * activityCallbacks and handlerCallback have already run at this point. The maps, including
     * layoutListeners, are created before the listener is registered, because its callbacks use
     * them. installHandlerCallback comes last because it needs activityThread.
     */
    private LocalActivityService(Context context, AltActivityManager altActivityManager, Object activityThread) {
        this.service = altActivityManager;
        this.lock = new Object();
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.applications = new HashMap<String, Application>();
        this.compatInfos = new HashMap<String, Parcelable>();
        this.receiverMap = new HashMap<IInterface, ReceiverWrapper>();
        this.activityThread = activityThread;
        this.instrumentation = InstrumentationProxy.getInstance();
        handler = new Handler(Looper.getMainLooper());
        initialized = false;
        this.pendingResults = new HashMap<IBinder, BroadcastReceiver.PendingResult>();
        this.activityRecords = new HashMap<IBinder, ActivityRecord>();
        componentRegistered = false;
        this.layoutListeners = new ArrayMap<String, OnGlobalLayoutListener>();
        // From here on, the proxy routes lifecycle events of every activity in the process to
        // activityCallbacks.
        instrumentation.addListener(activityCallbacks);
        installHandlerCallback();
    }


    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * Returns the cached Application for a package, or builds one. Building prepares the package
     * context and its LoadedApk, creates the sandbox directories, runs one-time process setup,
     * makes the Application, installs its content providers, opens the latch and calls onCreate
     * through the proxy. It returns null when the package context or LoadedApk is missing, or when
     * both the package's and the host's makeApplication fail. On the cached path the latch is left
     * alone; InstallProviderRunnable opens it itself after this call.
     */
    @SuppressLint("WrongConstant")
    private Application loadApplication(String packageName, ConditionVariable lock) {
        Application app;
        // The whole build runs under the applications monitor. Two threads asking for the same
        // package cannot both build it: the second one finds the cached entry.
        synchronized (applications) {
            // check package existence
            app = applications.get(packageName);
            if (app != null) {
                return app;
            }
            // createPluginContext returns null when the package manager does not know the package,
            // and the load stops there.
            Context pluginContext = createPluginContext(packageName);
            if (pluginContext == null) {
                SandboxLog.error("<getApplication> no pluginContext return null");
                return null;
            }
            AltPackage pkg = SandboxPaths.getPackages().getPackage(packageName);
            // Must run before any of the package's code runs, so the Message recycle check matches
            // the package's own target SDK.
            checkRecycleCompat(pluginContext.getApplicationInfo());
            // The LoadedApk behind the package context. Every later patch (application info,
            // directories, display compatibility, class loader) goes into this object, and
            // makeApplication is called on it.
            Object packageInfo = ContextImpl.mPackageInfo.get(pluginContext);


            if (packageInfo == null) {
                SandboxLog.error("<getApplication> no LoadedApk return null");
                return null;
            }

            // Harden mode applies only to plugin packages, and only when PluginHelper enables it
            // for this vuid and initial package.
            boolean enableHarden = pkg.isPlugin && PluginHelper.isHardenAPKLoadingMode(AltClient.getVuid(), AltClient.getInitPackage());
            SandboxLog.error("<getApplication> ****** start new application (%s)******", packageName);
            // Set before the package's Application class exists, so libraries the package loads
            // are looked up in its sandbox native directory.
            NativeUtils.setNativeLibraryDir(SandboxPaths.getPackages().getNativeLibraryDir(packageName));
            ApplicationInfo sourceApp = LoadedApk.mApplicationInfo.get(packageInfo);
            // Captured before fixApplicationInfo runs, so onPackageReady receives the value as
            // it stood before the fix-up.
            String libDir = sourceApp.nativeLibraryDir;
            // sourceApp is the ApplicationInfo held by the LoadedApk itself, so the adjustments
            // made here are what the framework sees from now on.
            SandboxPaths.fixApplicationInfo(AltClient.getVuid(), sourceApp, pkg);
            // Saved so that the mock-mode class swap is undone after makeApplication has read
            // className.
            String oldName = sourceApp.className;
            // makeApplication instantiates the class named in className, so mock mode swaps in the
            // mock Application class just for that call.
            if (pkg.mockmode) {
                sourceApp.className = "com.mock.MockApplication";
            } else if (enableHarden) {
                // Harden mode shows a conventional install path and redirects file access from it
                // to the real plugin APK. For package p on SDK 21 or later the path is
                // "/data/app/p-1/base.apk"; below 21 it is "/data/app/p-1.apk". Both
                // ApplicationInfo source fields and the LoadedApk app and resource dirs point at
                // it. nativeIORedirect maps it to pluginPath.
                String pluginPath = SandboxPaths.getPluginApkPath(sourceApp.packageName);
                String pkgSourceDir = context.getPackageResourcePath();
                pkgSourceDir = pkgSourceDir.replace(context.getPackageName(), packageName);
                String genPluginName;
                if (Build.VERSION.SDK_INT >= 21) {
                    genPluginName = String.format("/data/app/%s-1/base.apk", sourceApp.packageName);
                } else {
                    genPluginName = String.format("/data/app/%s-1.apk", sourceApp.packageName);
                }
                sourceApp.publicSourceDir = genPluginName;
                sourceApp.sourceDir = genPluginName;
                LoadedApk.mAppDir.set(packageInfo, genPluginName);
                LoadedApk.mResDir.set(packageInfo, genPluginName);
                NativeUtils.nativeIORedirect(genPluginName, pluginPath);
                File pathFile = new File(pluginPath);
                SandboxLog.verbose("<getApplication> redirect:%s --> %s(%d)", genPluginName, pluginPath, pathFile.length());
            }


            // The VM runtime's target SDK is set to the hosted package's own value, so behaviour
            // that depends on the target follows the package and not the host.
            setTargetSdk(sourceApp.targetSdkVersion);

            // filesDir2 is the private sandbox data directory and filesDir the external one,
            // despite the names.
            String filesDir2 = SandboxPaths.getDataDir(AltClient.getVuid(), packageName);
            String filesDir = SandboxPaths.getExternalDataDir(AltClient.getVuid(), packageName);


            new File(filesDir2).mkdirs();
            new File(filesDir).mkdirs();

            for (String dir : PLUGIN_DIRS) {
                new File(filesDir2, dir).mkdirs();
            }

            for (String dir : SUB_DIRS) {
                new File(filesDir, dir).mkdirs();
            }

            // SDK 24 added device-protected storage, so its sandbox directory is created only
            // there.
            if (Build.VERSION.SDK_INT >= 24) {
                new File(SandboxPaths.getDeviceDataDir(AltClient.getVuid(), packageName)).mkdirs();
            }

            // fill application info
            if (!initialized) {
                // One-time setup. The bound application data is changed so that its appInfo and
                // LoadedApk are the hosted package's; these objects describe the whole process
                // afterwards.
                Object appThread = ActivityThread.mBoundApplication.get(activityThread);
                ActivityThread.AppBindData.appInfo.set(appThread,
                        pluginContext.getApplicationInfo());
                ActivityThread.AppBindData.info.set(appThread, packageInfo);
                // The Binder.getCallingUid Method is handed to native code. A uid policy with
                // forging on selects startForgeUid; otherwise startNormalizeUid runs, and only for
                // a positive uid. Any reflection failure is logged and the load goes on.
                int uid = AltClient.getUid();
                try {
                    Method getUid = android.os.Binder.class.getDeclaredMethod("getCallingUid");
                    if (SandboxPaths.getUidPolicy().isForgeUid()) {
                        NativeUtils.startForgeUid(uid, getUid);
                    } else if (uid > 0) {
                        NativeUtils.startNormalizeUid(uid, getUid);

                    }
                } catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e1);
                }


                try {
                    // Looks for whichever of sendSignal or sendSignalNative is the native method.
                    // The flag passed to nativeProcessMethods is false when it is sendSignal and
                    // true when it is sendSignalNative. If neither is native, nothing is
                    // installed. If sendSignalNative does not exist, NoSuchMethodException is
                    // logged and nothing is installed.
                    Method sendSignal = android.os.Process.class.getDeclaredMethod("sendSignal", Integer.TYPE, Integer.TYPE);
                    if ((sendSignal.getModifiers() & Modifier.NATIVE) != 0) {
                        NativeUtils.nativeProcessMethods(false);
                    } else {
                        sendSignal = android.os.Process.class.getDeclaredMethod("sendSignalNative", Integer.TYPE, Integer.TYPE);
                        if ((sendSignal.getModifiers() & Modifier.NATIVE) != 0) {
                            NativeUtils.nativeProcessMethods(true);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }


                // customLibraries is read only when pkg is non-null; otherwise the flag passed is
                // false.
                NativeUtils.loadNativeLibraries(pluginContext, pkg != null && pkg.customLibraries);
                // init render caches
                File cacheDir = null;
                // Renderer caches use the code cache dir on SDK 23 and later, and the ordinary
                // cache dir before that.
                if (Build.VERSION.SDK_INT >= 23) {
                    cacheDir = pluginContext.getCodeCacheDir();
                } else {
                    cacheDir = pluginContext.getCacheDir();
                }
                // File.createTempFile with no directory uses java.io.tmpdir, so temporary files
                // land in the package's own cache dir.
                if (pluginContext.getCacheDir() != null) {
                    System.setProperty("java.io.tmpdir", pluginContext.getCacheDir().getAbsolutePath());
                }
                // Note the boundary: SDK 23 still goes to HardwareRenderer here, while the
                // RenderScript branch below already uses its SDK 23 variant.
                if (Build.VERSION.SDK_INT > 23) {
                    ThreadedRenderer.setupDiskCache.invoke(cacheDir);
                } else {
                    HardwareRenderer.setupDiskCache.invoke(cacheDir);
                }

                if (Build.VERSION.SDK_INT >= 23) {
                    RenderScriptCacheDir.setupDiskCache.invoke(cacheDir);
                } else if (Build.VERSION.SDK_INT >= 16) {
                    RenderScript.setupDiskCache.invoke(cacheDir);
                }

            }


            // prepare external storage directory
            File externalDir = new File(SandboxPaths.getExternalDataDir(AltClient.getVuid(), packageName), "files");
            // The external files and cache paths are stored in the context's own fields, under the
            // context's mSync monitor. The ContextImpl fields for these paths differ by release:
            // single File fields before SDK 19, File arrays from 19 on.
            File cacheDir = new File(SandboxPaths.getExternalDataDir(AltClient.getVuid(), packageName), "cache");
            synchronized (ContextImpl.mSync.get(pluginContext)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // A null Class means the array fields could not be resolved on this release,
                    // and the step is skipped.
                    if (ContextImplDirsKitkat.Class != null) {
                        ContextImplDirsKitkat.mExternalFilesDirs.set(pluginContext, new File[]{externalDir});
                        ContextImplDirsKitkat.mExternalCacheDirs.set(pluginContext, new File[]{cacheDir});
                    }
                } else {
                    ContextImplICS.mExternalFilesDir.set(pluginContext, externalDir);
                    ContextImplICS.mExternalCacheDir.set(pluginContext, cacheDir);
                }
            }

            // Packages targeting API 9 or lower get permitNetwork on the calling thread's
            // StrictMode policy, so they can do network calls on that thread.
            if (sourceApp.targetSdkVersion <= 9) {
                allowNetworkPolicy();
            }


            // Built from the host's current screenLayout and smallest width, plus a
            // display-compatibility flag taken from PluginHelper. It is cached, so later loads
            // reuse the same object.
            Parcelable compatInfo = compatInfos.get(packageName);
            if (compatInfo == null) {
                boolean enableDisplay = PluginHelper.getDisplayCompatibility(AltClient.getVuid(), AltClient.getInitPackage());
                Configuration configuration = this.context.getResources().getConfiguration();
                compatInfo = CompatibilityInfo.ctor.newInstance(sourceApp,
                        configuration.screenLayout, configuration.smallestScreenWidthDp, enableDisplay);
                compatInfos.put(packageName, compatInfo);
                SandboxLog.error("<getApplication> compatInfo:sw=%d, app.flag=0x%x,app.largest=%d, app.required=%d, app.comp=%d",
                        configuration.smallestScreenWidthDp,
                        sourceApp.flags,
                        sourceApp.largestWidthLimitDp,
                        sourceApp.requiresSmallestWidthDp,
                        sourceApp.compatibleWidthLimitDp);
            }

            // Where compatibility info lives differs by release. SDK 19 to 23 update both the
            // context's and the LoadedApk's DisplayAdjustments; SDK 24 and later only the
            // LoadedApk's. Below 19 it goes through the LoadedApk's CompatibilityInfoHolder.
            if (Build.VERSION.SDK_INT >= 19) {
                if (Build.VERSION.SDK_INT < 24) {
                    Object config = ContextImplKitkat.mDisplayAdjustments.get(pluginContext);
                    DisplayAdjustments.setCompatibilityInfo.invoke(config, compatInfo);
                }
                Object loadedApkConfig = LoadedApkKitkat.mDisplayAdjustments.get(packageInfo);
                DisplayAdjustments.setCompatibilityInfo.invoke(loadedApkConfig, compatInfo);
            } else {
                Object compatObj = LoadedApkICS.mCompatibilityInfo.get(packageInfo);
                CompatibilityInfoHolder.set.invoke(compatObj, compatInfo);
            }

            // Runs after the LoadedApk is fully patched but before makeApplication, so the
            // callback can adjust the LoadedApk while no application code has run.
            PluginManagerImpl.initCallback.onPackageReady(packageInfo, libDir);

            // special class loader for this package
            if ("com.newbility.monsterbook.aligames".equals(sourceApp.packageName)) {
                // For one fixed package name, the LoadedApk's class loader is replaced. The new
                // one is a PathClassLoader over a cached classes.jar and the lib directory in the
                // package's sandbox storage, with the original loader as parent.
                String target = AltClient.getHostedPackage();
                ApplicationInfo hostedApp = LoadedApk.mApplicationInfo.get(packageInfo);

                String apkPath = SandboxPaths.getPackageFile(hostedApp.packageName, AltClient.getVuid(), true, ".cache/classes.jar");
                String libraryPath = SandboxPaths.getPackageFile(hostedApp.packageName, AltClient.getVuid(), true, "lib");
                ClassLoader classLoader = LoadedApk.getClassLoader.invoke(packageInfo);
                PathClassLoader pathCl = new PathClassLoader(apkPath, libraryPath, classLoader);
                LoadedApk.mClassLoader.set(packageInfo, pathCl);
                LoadedApk.getClassLoader.invoke(packageInfo);
            }

            // On the first load only, packages matched by AndroidKiller.isTarget get the thread's
            // initial application cleared before makeApplication runs.
            if (!initialized) {
                if (AndroidKiller.isTarget(packageName)) {
                    ActivityThread.mInitialApplication.set(activityThread, null);
                }
            }

            // The instrumentation argument is null, so makeApplication creates and attaches the
            // Application without calling onCreate. onCreate runs further down through the proxy,
            // after providers are installed.
            app = LoadedApk.makeApplication.invoke(packageInfo, false, null);

            // The callback receives the Application as returned, so it can be null here.
            PluginManagerImpl.initCallback.onApplicationReady(packageInfo, app);

            // 恢复回原始的数据
            if (pkg.mockmode) {
                sourceApp.className = oldName;
            }

            // The failure is recorded as a crash. Then the host package's own LoadedApk is used to
            // make an Application, so the process still has one.
            if (app == null) {
                PluginHelper.increaseCrashRecord(AltClient.getVuid(), AltClient.getInitPackage());
                SandboxLog.error("<getApplication> makeApplication fail ... use fake application goto ANR");
                Context hostApp = createPluginContext(AltClient.getHostedPackage());
                Object fakeLoadedApkInfo = ContextImpl.mPackageInfo.get(hostApp);
                app = LoadedApk.makeApplication.invoke(fakeLoadedApkInfo, false, null);
            }

            if (app == null) {
                return null;
            }

            // The first successful Application becomes the thread's initial application.
            // getInitialApplication, the job methods, stopApplication and getUidForApp read the
            // package name from it.
            if (!initialized) {
                initialized = true;
                ActivityThread.mInitialApplication.set(activityThread, app);
            }

            // put to cache
            applications.put(packageName, app);
            // update application context to Plugin Context
            updateContextPackageName(app.getBaseContext(), packageName);
        }

        // install content providers after application created
        try {
            // Runs after the applications monitor is released. Providers whose package equals this
            // one, or is related to it, are installed into the thread; any others returned for
            // this process are ignored.
            PackageManager pm = app.getPackageManager();

            int applicationUid = app.getApplicationInfo().uid;

            List<ProviderInfo> providers = null;

            String processName = AltClient.getProcessName();

            // Lists the providers registered for this process name and uid. If this throws, the
            // fallback below reads the package's own provider list from its PackageInfo instead.
            providers = pm.queryContentProviders(processName, applicationUid, PackageManager.GET_URI_PERMISSION_PATTERNS);

            if (providers != null) {
                for (ProviderInfo cpi : providers) {
                    if (TextUtils.equals(packageName, cpi.packageName) || SandboxPaths.getPackages().isRelatedPackage(packageName, cpi.packageName)) {
                        ActivityThread.invokeInstallProvider(activityThread, app, cpi);
                    }
                }
            }
        } catch (Throwable e) {
            SandboxLog.error("query package %s providers failed", AltClient.getProcessName());
            ThrowableExtension.printStackTrace(e);
            try {
                PackageManager pm = app.getPackageManager();
                String processName = app.getApplicationInfo().packageName;
                // The fallback looks up the package named in the app's ApplicationInfo and applies
                // the same package filter to its providers.
                PackageInfo packageInfo = pm.getPackageInfo(processName, PackageManager.GET_PROVIDERS);
                if (packageInfo != null) {
                    if (packageInfo.providers != null && packageInfo.providers.length > 0) {
                        for (ProviderInfo cpi : packageInfo.providers) {
                            if (TextUtils.equals(packageName, cpi.packageName) || SandboxPaths.getPackages().isRelatedPackage(packageName, cpi.packageName)) {
                                ActivityThread.invokeInstallProvider(activityThread, app, cpi);
                            }
                        }
                    }
                }
            } catch (Throwable e1) {
                SandboxLog.error("process: %s, for installing provider failed!", AltClient.getProcessName());
                ThrowableExtension.printStackTrace(e1);
            }

        }

        // Opened after providers exist but before onCreate, so a thread waiting in
        // getProviderBinder can go on as soon as providers are installed.
        if (lock != null) {
            lock.open();
        }

        // Reinstalls the proxy if the thread's instrumentation no longer points at it, before the
        // proxy is asked to run onCreate.
        replaceInstrumentation(activityThread);
        // call onCreate
        instrumentation.callApplicationOnCreate(app);
        // Code run during onCreate may have replaced the main handler's callback. Reinstalling
        // puts ours back in front, chained to whatever callback is there now.
        installHandlerCallback();
        return app;
    }


    /**
     * Renders a drawable centered in a square ARGB bitmap whose side is the app_icon_size
     * dimension in pixels. Example with an icon size of 48: a 96x48 drawable has ratio 2.0 and
     * becomes 48x24 at (0,12); a 32x32 drawable keeps its size at (8,8); a 48x20 drawable is
     * stretched to 48x48. A drawable with no positive intrinsic size fills the square. The
     * drawable's original bounds are restored afterwards.
     */
    public static Bitmap drawableToIcon(Drawable d, Context c) {
        int iconDpi = (int) c.getResources().getDimension(android.R.dimen.app_icon_size);

        // A PaintDrawable gets the icon size as its intrinsic size, so the checks below treat it
        // as exactly icon-sized and it fills the square.
        if (d instanceof PaintDrawable) {
            ((PaintDrawable) d).setIntrinsicWidth(iconDpi);
            ((PaintDrawable) d).setIntrinsicHeight(iconDpi);
        } else if (d instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
            // A bitmap with no density would otherwise be measured in raw pixels; targeting the
            // display density makes its intrinsic size comparable with iconDpi.
            if (bitmapDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(c.getResources().getDisplayMetrics());
            }
        }
        int sourceWidth = d.getIntrinsicWidth();
        int sourceHeight = d.getIntrinsicHeight();
        if (sourceWidth > 0 && sourceHeight > 0) {
            // Both sides fit inside the icon. The inner test is true only when one side equals
            // iconDpi; then both sides are set to iconDpi. Smaller drawables keep their size and
            // are centered.
            if (iconDpi >= sourceWidth && iconDpi >= sourceHeight) {
                if (sourceWidth >= iconDpi || sourceHeight >= iconDpi) {
                    sourceHeight = iconDpi;
                    sourceWidth = iconDpi;
                }
            } else {
                // scale the longer side down to the icon size, keeping the ratio
                final float ratio = (float) sourceWidth / sourceHeight;
                // Example with iconDpi 48 and a 30x60 drawable: the ratio is 0.5, so the width
                // becomes (int)(48*0.5)=24 and the height 48.
                if (sourceWidth > sourceHeight) {
                    sourceHeight = (int) (iconDpi / ratio);
                    sourceWidth = iconDpi;
                } else if (sourceHeight > sourceWidth) {
                    sourceWidth = (int) (iconDpi * ratio);
                    sourceHeight = iconDpi;
                } else {
                    sourceHeight = iconDpi;
                    sourceWidth = iconDpi;
                }
            }
        } else {
            sourceHeight = iconDpi;
            sourceWidth = iconDpi;
        }

        // The bitmap is always iconDpi square; the computed source size only decides where the
        // drawable is drawn inside it.
        final Bitmap bitmap = Bitmap.createBitmap(iconDpi, iconDpi,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        Rect oldBounds = new Rect();
        oldBounds.set(d.getBounds());
        final int left = (iconDpi - sourceWidth) / 2;
        final int top = (iconDpi - sourceHeight) / 2;
        d.setBounds(left, top, sourceWidth + left, sourceHeight + top);
        d.draw(canvas);
        d.setBounds(oldBounds);
        // Detaches the bitmap from the canvas once drawing is done.
        canvas.setBitmap(null);
        return bitmap;
    }


    /**
     * Returns null until init has run.
     */
    public static LocalActivityService getInstance() {
        return instance;
    }

    /**
     * Runtime shutdown runs each hook by calling its start method on the exiting thread. The work
     * placed in start therefore runs synchronously before the hook thread itself starts. The
     * thread's own run does nothing, since it has no runnable.
     */
    private static class ShutdownHookThread extends Thread {

        @Override
        public synchronized void start() {
            // Only an exit that AltClient did not request is reported: the task state goes to the
            // service, and a stack trace shows who called exit.
            if (!AltClient.isStopping()) {
                SandboxLog.error("System.exit invoked %s", AltClient.getInstance() != null ? AltClient.getProcessName() : "sandbox empty");
                LocalActivityService.getInstance().updateTask(AltClient.getVuid(), AltClient.getVpid(),
                        AltClient.getInitPackage());

                ThrowableExtension.printStackTrace(new Exception());
            }
            super.start();
        }
    }

    /**
     * Per-token record created when a launch message is rewritten, holding the plugin package and
     * process from the stub. attach fills activity and info in beforeActivityCreate. Until then
     * activity is null, which is why callers check record.activity before use.
     */
    public static class ActivityRecord {
        public Activity activity;
        public ActivityInfo info;
        public int launchCount = 0;
        public long startTime = 0;
        public String pluginPackage;
        public String pluginProcess;
        boolean finished = false;

        public ActivityRecord(String pluginPackage, String pluginProcess) {
            this.pluginPackage = pluginPackage;
            this.pluginProcess = pluginProcess;
        }

        public void attach(Activity activity, ActivityInfo info) {
            this.activity = activity;
            this.info = info;
        }
    }

    /**
     * Only the first call does anything. Order matters: the shutdown hook and native crash handler
     * come first; the Instrumentation proxy is installed before the constructor reads it; the
     * thread group is set up once the instance exists. Finally the bound process name is replaced
     * with AltClient's process name.
     */
    public static void init(Context context, AltActivityManager service) {
        if (instance == null) {
            addShutdownHook();
            NativeUtils.nativeRunCrashHandler();
            Object activityThreadObj = AltClient.getActivityThread();
            if (activityThreadObj == null) {
                activityThreadObj = ActivityThread.currentActivityThread.invoke();
            }
            replaceInstrumentation(activityThreadObj);
            instance = new LocalActivityService(context, service, activityThreadObj);
            instance.setupThreadGroup();
            mainHandler = ActivityThread.getHandler.invoke(activityThreadObj);
            Object appThread = ActivityThread.mBoundApplication.get(activityThreadObj);
            ActivityThread.AppBindData.processName.set(appThread, AltClient.getProcessName());
        }
    }

    /**
     * The context's base and op package names become the host package, while its ContentResolver
     * is tagged with the hosted package name. The exception is one fixed package name on any SDK
     * other than 23, whose resolver also gets the host name. Resolver tagging only exists from SDK
     * 18.
     */
    private void updateContextPackageName(Context context, String packageName) {
        SandboxLog.error("<LocalActivityService> updateContextPackageName %s -> %s", context, packageName);
        ContextImpl.mBasePackageName.set(context, AltClient.getHostedPackage());
        if (Build.VERSION.SDK_INT > 23) {
            ContextImplNougat.mOpPackageName.set(context, AltClient.getHostedPackage());
        } else if (Build.VERSION.SDK_INT >= 19) {
            ContextImplKitkat.mOpPackageName.set(context, AltClient.getHostedPackage());
        }

        if (Build.VERSION.SDK_INT >= 18) {
            ContentResolver cr = context.getContentResolver();
            if (TextUtils.equals("com.google.android.gsf", context.getPackageName()) && Build.VERSION.SDK_INT != 23) {
                ContentResolverJBMR2.mPackageName.set(cr, AltClient.getHostedPackage());
            } else {
                ContentResolverJBMR2.mPackageName.set(cr, packageName);
            }
        }
    }

    /**
     * Pre-JB provider records carry the authority directly. Records are skipped when their
     * authority starts with the sandbox process prefix or when they have no provider. installed
     * holds the wrappers made in this pass, so a record whose provider is already one of them is
     * not wrapped twice. Wrapping the settings provider also clears the settings caches, which
     * hold their own provider reference.
     */
    private void replaceProviders(Context context, Map providers) {
        Set<Object> installed = new HashSet<>();
        Collection<Object> providerSet = providers.values();
        for (Object p : providerSet) {
            String auth = ActivityThread.ProviderClientRecord.mName.get(p);
            IInterface local = ActivityThread.ProviderClientRecord.mProvider.get(p);
            if (auth.startsWith(SandboxConfig.processPrefix)) {
                continue;
            }
            if (local == null) {
                continue;
            }
            if (installed.contains(local)) {
                continue;
            }
            IInterface hook = AltHookInstaller.wrapProvider(context, auth, local);
            ActivityThread.ProviderClientRecord.mProvider.set(p, hook);
            installed.add(hook);
            if ("settings".equals(auth)) {
                clearSettingsCache();
            }
        }
    }

    /**
     * Only applies on SDK 21 and later, to packages that target below 21; the package's target SDK
     * is passed to Message.updateCheckRecycle.
     */
    private void checkRecycleCompat(ApplicationInfo applicationInfo) {
        if (Build.VERSION.SDK_INT >= 21 && applicationInfo != null) {
            if (applicationInfo.targetSdkVersion < 21) {
                MessageL.updateCheckRecycle.invoke(applicationInfo.targetSdkVersion);
            }
        }
    }

    /**
     * Copies every child group except ngroup into an array of the same length, keeping order and
     * leaving the tail null. Those groups become ngroup's children and are reparented to it.
     * Example: [A, N, B, null] with ngroups 3 gives [A, B, null, null] and a count of 2. The count
     * is reduced only when the removed count does not exceed it.
     */
    private void removeThreadGroup(ThreadGroup[] threadGroups, ThreadGroup ngroup, int ngroups) {
        int count = 0;
        int index = 0;
        ThreadGroup[] newIns = new ThreadGroup[threadGroups.length];
        for (ThreadGroup group : threadGroups) {
            if (group != ngroup) {
                newIns[index++] = group;
            } else {
                count++;
            }
        }
        if (count <= ngroups) {
            ngroups -= count;
        }
        com.melvabex.sandbox.r.java.lang.ThreadGroupN.groups.set(ngroup, newIns);
        com.melvabex.sandbox.r.java.lang.ThreadGroupN.ngroups.set(ngroup, ngroups);
        for (int i = 0; i < ngroups; ++i) {
            if (newIns[i] != null) {
                com.melvabex.sandbox.r.java.lang.ThreadGroupN.parent.set(newIns[i], ngroup);
            }
        }
    }


    /**
     * Set by CrashThreadGroup just before it calls System.exit.
     */
    private static boolean exiting = false;

    /**
     * Placed directly under the root group, with every other group beneath it. An uncaught
     * exception on a thread that has no handler of its own climbs the group chain and reaches this
     * group before the root's default handler.
     */
    private class CrashThreadGroup extends ThreadGroup {
        public CrashThreadGroup(ThreadGroup group) {
            super(group, SandboxConfig.sandboxName);
        }

        private String callStackToString(Throwable throwable) {
            StringWriter writer = new StringWriter();
            ThrowableExtension.printStackTrace(throwable, new PrintWriter(writer));
            return writer.toString();
        }

        /**
         * Records the crash, stores the stack text as package state type 0, finishes the package's
         * tasks and exits with status 0. The exception therefore never reaches the root group's
         * handler.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            SandboxLog.error("<LocalActivityService> uncaughtException thread id=%d sysTid=%d >>> %s <<<", thread.getId(), Process.myTid(), thread.getName());
            PluginHelper.increaseCrashRecord(AltClient.getVuid(), AltClient.getInitPackage());
            ThrowableExtension.printStackTrace(ex);
            String stack = callStackToString(ex);
            LocalActivityService.this.setPackageState(AltClient.getInitPackage(), stack, 0);
            LocalActivityService.this.finishTasksForPackage(AltClient.getInitPackage());

            exiting = true;
            System.exit(0);
        }

    }

    /**
     * Finds the root group and creates the crash group as its child. Making the group already
     * added it to the root's children, so it is removed from the copied list before the other
     * groups are moved beneath it. On SDK 24 and later, groups live in an array with a count: the
     * root ends with [crash, null, null, null] and count 1. Earlier releases use a list and get
     * the same result.
     */
    private void setupThreadGroup() {
        ThreadGroup oldGroup = Thread.currentThread().getThreadGroup();
        while (oldGroup.getParent() != null) {
            oldGroup = oldGroup.getParent();
        }
        // put a crash-handling group directly under the root group and move the existing groups below it
        ThreadGroup newGroup = new CrashThreadGroup(oldGroup);
        if (Build.VERSION.SDK_INT > 23) {
            ThreadGroup[] groups = com.melvabex.sandbox.r.java.lang.ThreadGroupN.groups.get(oldGroup);
            int ngroups = com.melvabex.sandbox.r.java.lang.ThreadGroupN.ngroups.get(oldGroup);
            synchronized (groups) {
                if (groups == null || groups.length <= 0) {
                    return;
                }
                removeThreadGroup(groups, newGroup, ngroups);
                ThreadGroup[] newIns = new ThreadGroup[4];
                newIns[0] = newGroup;
                com.melvabex.sandbox.r.java.lang.ThreadGroupN.groups.set(oldGroup, newIns);
                com.melvabex.sandbox.r.java.lang.ThreadGroupN.ngroups.set(oldGroup, 1);
            }
        } else {
            List<ThreadGroup> groups = com.melvabex.sandbox.r.java.lang.ThreadGroup.groups.get(oldGroup);
            synchronized (groups) {
                List<ThreadGroup> bak = new ArrayList<ThreadGroup>(groups);
                bak.remove(newGroup);
                com.melvabex.sandbox.r.java.lang.ThreadGroup.groups.set(newGroup, bak);
                groups.clear();
                groups.add(newGroup);
                com.melvabex.sandbox.r.java.lang.ThreadGroup.groups.set(oldGroup, groups);
                for (ThreadGroup group : bak) {
                    com.melvabex.sandbox.r.java.lang.ThreadGroup.parent.set(group,
                            newGroup);
                }
            }
        }

    }


    /**
     * The hook's start body runs when System.exit or a normal shutdown starts the shutdown
     * sequence.
     */
    private static void addShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new ShutdownHookThread());
    }

    /**
     * Listener registered with the InstrumentationProxy. Only the destroy, resume, pause, create,
     * after-resume and after-pause callbacks do any work.
     */
    private InstrumentationProxy.ActivityListener activityCallbacks = new InstrumentationProxy.ActivityListener() {
        @Override
        public Activity createActivity(String className, Intent intent) {
            return null;
        }

        // The token keys both the local record and the service's binder registration, so both are
        // dropped before the activity is torn down.
        @Override
        public void beforeActivityDestroy(Activity activity) {
            IBinder binder = com.melvabex.sandbox.r.android.app.Activity.mToken.get(activity);
            if (binder != null) {
                activityRecords.remove(binder);
                unregisterBinder(binder);
            }
        }


        // Each resume and each pause notifies the service through startComponent or stopComponent
        // with the activity's component.
        @Override
        public void beforeActivityResume(Activity activity) {
            startComponent(activity.getComponentName());
        }

        @Override
        public void afterActivityNewIntent(Activity activity, Intent intent) {

        }


        @Override
        public void beforeApplicationCreate(Application application) {

        }

        @Override
        public void afterApplicationCreate(Application application) {

        }

        @Override
        public void beforeActivityPause(Activity activity) {
            stopComponent(activity.getComponentName());
        }

        @Override
        public void afterActivityDestroy(Activity activity) {

        }

        // Runs before the activity's onCreate. It fixes the package names on the activity's
        // ContextImpl, applies the manifest theme and an optional wallpaper background, sends the
        // one-time service start, and attaches the activity to its token's record. On SDK 21 and
        // later, a task root also gets the package icon as its task description.
        @Override
        public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {
            Context c = activity.getBaseContext();
            Context context = ContextImpl.getImpl.invoke(c);
            updateContextPackageName(context, activity.getPackageName());

            ActivityInfo info = com.melvabex.sandbox.r.android.app.Activity.mActivityInfo.get(activity);

            if (info != null && info.theme != 0) {
                activity.setTheme(info.theme);
            }

            // A theme that sets windowShowWallpaper gets the current wallpaper drawable as the
            // window background.
            TypedArray ta = activity.obtainStyledAttributes(R_ALT.styleable.Window.get());
            if (ta != null) {
                boolean showWallpaper = ta.getBoolean(R_ALT.styleable.Window_windowShowWallpaper.get(), false);
                if (showWallpaper) {
                    activity.getWindow().setBackgroundDrawable(WallpaperManager.getInstance(activity).getDrawable());
                }
                ta.recycle();
            }

            // Only the first activity created in the process sends startServiceByName, with that
            // activity's component.
            if (!componentRegistered) {
                componentRegistered = true;
                startServiceByName(activity.getComponentName());
            }

            IBinder token = com.melvabex.sandbox.r.android.app.Activity.mToken.get(activity);
            ActivityRecord r = activityRecords.get(token);
            // A token that no launch handler recorded has no record here, and nothing is attached.
            if (r != null) {
                r.attach(activity, info);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                Intent intent = activity.getIntent();
                ApplicationInfo ai = context.getApplicationInfo();
                if (intent != null && activity.isTaskRoot()) {
                    // The icon comes from the ApplicationInfo of the patched base context, passed
                    // through drawableToIcon; the task label is left null.
                    Bitmap icon = drawableToIcon(ai.loadIcon(activity.getPackageManager()), activity);

                    ActivityManager.TaskDescription tad = new ActivityManager.TaskDescription(null, icon);
                    activity.setTaskDescription(tad);
                }
            }
        }

        @Override
        public void afterActivityCreate(Activity activity,Bundle savedInstanceState) {


        }

        @Override
        public void beforeActivityNewIntent(Activity activity, Intent intent) {

        }

        // Adds a global-layout listener that writes the decor view's screen bounds into its own
        // Rect on every layout pass. It is stored under getActivityKey, so afterActivityPause can
        // find and remove it. Failures are logged and ignored.
        @Override
        public void afterActivityResume(Activity activity) {

            //界面加载完毕后，获取控件的基本信息
            try {
                final View decorView = activity.getWindow().getDecorView();
                activity.getComponentName();
                OnGlobalLayoutListener globalLayoutListener =
                        new OnGlobalLayoutListener() {
                            // One Rect per listener, reused on every layout pass instead of
                            // allocating a new one.
                            Rect rect = new Rect();
                            @Override
                            public void onGlobalLayout() {
                                getGlobalBounds(decorView, rect);
                            }
                        };

                decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                layoutListeners.put(getActivityKey(activity), globalLayoutListener);
            } catch (Throwable e) {
                SandboxLog.error("error OnActivityAfterResume ignore");
            }
        }


        // Removes the listener stored on resume, if any. Before SDK 16 the framework offered only
        // the older method name.
        @Override
        public void afterActivityPause(Activity activity) {
            try {
                OnGlobalLayoutListener globalLayoutListener
                        = layoutListeners.remove(getActivityKey(activity));
                if (globalLayoutListener != null) {
                    View focusView = activity.getWindow().getDecorView();
                    if (Build.VERSION.SDK_INT < 16) {
                        focusView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                    } else {
                        focusView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    }
                }
            } catch (Throwable e) {
                SandboxLog.error("error OnActivityAfterPause ignore");
            }
        }



        @Override
        public void afterActivityStart(Activity activity) {

        }



        @Override
        public void afterActivityStop(Activity activity) {

        }


    };

    /**
     * Class name followed by the decimal hashCode, so an instance of com.a.Main with hash 12345
     * maps to "com.a.Main12345".
     */
    private String getActivityKey(Activity activity) {
        return activity.getClass().getName() + String.valueOf(activity.hashCode());
    }


    /**
     * Listeners added on resume and removed on pause, keyed by getActivityKey.
     */
    private Map<String, OnGlobalLayoutListener> layoutListeners;


    /**
     * The context includes the package's code and ignores security checks, so the package's
     * classes can be loaded. It returns null when the package is unknown.
     */
    private Context createPluginContext(String packageName) {

        try {
            return context.getApplicationContext().createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }


    /**
     * Sets the target SDK version of the current VMRuntime.
     */
    private void setTargetSdk(int version) {
        Object curRuntime = VMRuntime.getRuntime.invoke();
        VMRuntime.setTargetSdkVersion.invoke(curRuntime, version);
    }


    /**
     * Climbs mParent to the outermost activity, because the token belongs to the activity that
     * holds the window. The result code and data are read under the activity's monitor, the
     * activity manager is asked to finish the token, and mFinished is set. Nothing happens when
     * the activity is already finished.
     */
    private void finishActivityIcs(IBinder token, ActivityRecord ar) {
        // walk up to the top-level parent activity
        Activity proxy = ar.activity;
        Activity parent = com.melvabex.sandbox.r.android.app.Activity.mParent.get(proxy);

        while (parent != null) {
            proxy = parent;
            parent = com.melvabex.sandbox.r.android.app.Activity.mParent.get(proxy);
        }
        if (proxy == null) {
            return;
        }
        boolean mFinished = com.melvabex.sandbox.r.android.app.Activity.mFinished.get(proxy);
        if (!mFinished) {
            int resultCode;
            Intent resultData;
            synchronized (proxy) {
                resultCode = com.melvabex.sandbox.r.android.app.Activity.mResultCode.get(proxy);
                resultData = com.melvabex.sandbox.r.android.app.Activity.mResultData.get(proxy);
            }
            IActivityManagerICS.finishActivity.invoke(ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData);
            com.melvabex.sandbox.r.android.app.Activity.mFinished.set(proxy, true);
        }
    }

    /**
     * Example: a view at screen position (10,20) that is 100x50 gives the rect (10,20,110,70).
     */
    public static void getGlobalBounds(View view, Rect global) {
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        global.set(coords[0], coords[1], coords[0] + (view.getWidth()), coords[1] + view.getHeight());
    }


    /**
     * Oreo and later reach the activity manager through a different default accessor. The false
     * argument asks for the task id even when the token is not the task root.
     */
    private int getTaskId(IBinder token) {
        IInterface obj;
        if (VersionCompat.isOreo()) {
            obj = ActivityManagerNativeOreo.getDefault.invoke();
        } else {
            obj = ActivityManagerNative.getDefault.invoke();
        }
        return IActivityManager.getTaskForActivity.invoke(obj, token, false);
    }

    /**
     * Installs the proxy when none exists or when the thread's current instrumentation is not it.
     * The current instrumentation becomes the proxy's base, so the original behaviour stays
     * underneath.
     */
    private static void replaceInstrumentation(Object activityThread) {
        Instrumentation base = ActivityThread.mInstrumentation.get(activityThread);
        if (InstrumentationProxy.getInstance() == null || base != InstrumentationProxy.getInstance()) {
            InstrumentationProxy.install(base);
            ActivityThread.mInstrumentation.set(activityThread, InstrumentationProxy.getInstance());
        }
    }

    /**
     * For each of System, Secure and Global whose class and static name-value cache resolve, the
     * cache's content provider is set to null.
     */
    private void clearSettingsCache() {


        // reset process cache
        if (Settings.System.Class != null) {
            Object mNameValueCache = Settings.System.sNameValueCache.get();
            if (mNameValueCache != null) {
                Settings.setNameValueCacheContentProvider(mNameValueCache, null);
            }
        }
        if (Settings.Secure.Class != null) {
            Object mNameValueCache = Settings.Secure.sNameValueCache.get();
            if (mNameValueCache != null) {
                Settings.setNameValueCacheContentProvider(mNameValueCache, null);
            }
        }

        if (Settings.Global.Class != null) {
            Object mNameValueCache = Settings.Global.sNameValueCache.get();
            if (mNameValueCache != null) {
                Settings.setNameValueCacheContentProvider(mNameValueCache, null);
            }
        }

    }

    /**
     * The new policy is built from the current one, so only network access changes and every other
     * detection setting stays.
     */
    private void allowNetworkPolicy() {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy newPolicy = new StrictMode.ThreadPolicy.Builder(oldPolicy)
                .permitNetwork().build();
        StrictMode.setThreadPolicy(newPolicy);
    }



    /**
     * Forwards every call to the wrapped binder and remembers the last recipient passed to
     * linkToDeath. getContentProvider uses it only up to SDK 15.
     */
    private static class BinderWrapper implements IBinder {
        private IBinder wrappedBinder;
        private IBinder.DeathRecipient recipient;

        public BinderWrapper(IBinder base) {
            this.wrappedBinder = base;
        }

        @Override
        public void dump(FileDescriptor fd, String[] args) throws RemoteException {
            wrappedBinder.dump(fd, args);
        }

        @Override
        public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
            wrappedBinder.dumpAsync(fd, args);
        }

        @Override
        public String getInterfaceDescriptor() throws RemoteException {
            return wrappedBinder.getInterfaceDescriptor();
        }

        @Override
        public boolean isBinderAlive() {
            return wrappedBinder.isBinderAlive();
        }

        @Override
        public void linkToDeath(DeathRecipient deathRecipient, int flags) throws RemoteException {
            recipient = deathRecipient;
            wrappedBinder.linkToDeath(deathRecipient, flags);
        }

        @Override
        public boolean pingBinder() {
            return wrappedBinder.pingBinder();
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return wrappedBinder.queryLocalInterface(descriptor);
        }

        @Override
        public boolean transact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            return wrappedBinder.transact(code, data, reply, flags);
        }

        /**
         * Forwards the unlink only for the recipient remembered by linkToDeath. Any other
         * recipient returns false without reaching the wrapped binder.
         */
        @Override
        public boolean unlinkToDeath(DeathRecipient deathRecipient, int flags) {
            if (recipient == deathRecipient) {
                recipient = null;
                return wrappedBinder.unlinkToDeath(deathRecipient, flags);
            } else {
                return false;
            }
        }

        @Override
        public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                                 android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) throws RemoteException {
            wrappedBinder.shellCommand(in, out, err, args, shellCallback, resultReceiver);
        }
    }

    /**
     * Callback contract with two stages: once when a LoadedApk and its library path are ready, and
     * once when the Application has been made.
     */
    public static interface PluginCallback {
        void onLoadedApkReady(Object loadedApk, String libraryPath);

        void onApplicationCreated(Object loadedApk, Application application);
    }


    /**
     * Holds the context and receiver through weak references, so installing the wrapper does not
     * keep either alive. Once one has been collected, createDelegate or obtainContext returns
     * null.
     */
    private class ReceiverWrapper extends BroadcastReceiverDelegate {

        private WeakReference<Context> contextRef;
        private WeakReference<BroadcastReceiver> receiverRef;

        public ReceiverWrapper(Context context, BroadcastReceiver receiver) {
            contextRef = new WeakReference<Context>(context);
            receiverRef = new WeakReference<BroadcastReceiver>(receiver);
        }

        @Override
        protected BroadcastReceiver createDelegate(Context context) {
            return receiverRef.get();
        }

        @Override
        protected Context obtainContext() {
            return contextRef.get();
        }

        /**
         * Decides whether a package broadcast is hidden from a receiver in pkg, and may rewrite
         * the intent's uid extra. Add, remove, replace and restart events for pkg itself are
         * dropped. For another sandbox-installed package, the uid extra becomes the host uid when
         * that package shares it, or 99999 otherwise. Changed and data-cleared events for any
         * sandbox-installed package are dropped. An empty action is never dropped.
         */
        public boolean shouldDropPackageIntent(Intent intent, String pkg) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return false;
            }

            if (TextUtils.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_REPLACED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_RESTARTED, action)) {
                if (intent.getData() != null) {
                    String changedPkg = intent.getData().getSchemeSpecificPart();
                    if (TextUtils.equals(changedPkg, pkg)) {
                        return true;
                    }
                    if (SandboxPaths.getPackages().isInstalled(changedPkg) && intent.hasExtra(Intent.EXTRA_UID)) {
                        if (SandboxPaths.getUidPolicy().sharesHostUid(changedPkg)) {
                            intent.putExtra(Intent.EXTRA_UID, Process.myUid());
                        } else {
                            intent.putExtra(Intent.EXTRA_UID, 99999);
                        }
                    }
                }
            } else if (TextUtils.equals(Intent.ACTION_PACKAGE_CHANGED, action)
                    || TextUtils.equals(Intent.ACTION_PACKAGE_DATA_CLEARED, action)) {
                if (intent.getData() != null) {
                    String changedPkg = intent.getData().getSchemeSpecificPart();
                    if (changedPkg != null) {
                        if (SandboxPaths.getPackages().isInstalled(changedPkg)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Returns the intent to deliver, or null to drop the broadcast. The intent is unwrapped
         * for this package and restored with the receiver's class loader. Blocked actions and
         * package events are then filtered out. A download-complete broadcast is replaced by
         * whatever intent the download service returns. If the context or receiver has been
         * collected, the intent passes through unchanged.
         */
        @Override
        protected Intent preprocessIntent(Intent intent) {
            Context context = contextRef.get();
            BroadcastReceiver br = receiverRef.get();
            if (context != null && br != null) {
                intent = createActivity(context.getPackageName(), intent);
                if (intent != null) {
                    intent = ActionMapper.restoreIntent(intent, br.getClass().getClassLoader());
                    if (intent.getAction() != null) {
                        if (BroadcastFilter.isBlockedAction(intent.getAction())) {
                            return null;
                        }
                        if (shouldDropPackageIntent(intent, context.getPackageName())) {
                            return null;
                        }
                        if (TextUtils.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                            try {
                                return DownloadNotifier.getInstance().getService().onDownloadComplete(AltClient.getVuid(), intent,
                                        new ComponentName(context.getPackageName(), br.getClass().getName()));
                            } catch (RemoteException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }
            }
            return intent;
        }
    }

    /**
     * Loads a package on the main handler for a caller on another thread. The latch starts closed.
     * loadApplication opens it once providers are installed, and run opens it again after the call
     * returns, so await also returns on the cached and failure paths.
     */
    private class InstallProviderRunnable implements Runnable {

        private String packageName;
        private ConditionVariable latch;

        public InstallProviderRunnable(String packageName) {
            this.packageName = packageName;
            this.latch = new ConditionVariable(false);
        }

        public void await() {
            this.latch.block();
        }

        @Override
        public void run() {
            loadApplication(packageName, latch);
            latch.open();
        }

    }


    /**
     * Ensures the package's Application exists, then makes one from the LoadedApk the thread
     * returns for the service's own ApplicationInfo and the cached compatibility info. The
     * package-level Application is returned whenever info, the compatibility info, that LoadedApk
     * or its Application is null.
     */
    public Application getApplicationForService(ServiceInfo info, String packageName) {
        Application matched = loadApplication(packageName, null);
        if (matched == null || info == null) {
            return matched;
        }
        Parcelable compatInfo = compatInfos.get(packageName);
        if (compatInfo == null) {
            return matched;
        }
        Object packageInfo = ActivityThread.getPackageInfoNoCheck.invoke(activityThread, info.applicationInfo, compatInfo);
        if (packageInfo == null) {
            return matched;
        }
        Application app = LoadedApk.makeApplication.invoke(packageInfo, false, null);
        if (app == null) {
            return matched;
        }
        return app;
    }

    /**
     * Returns -1 when the service call fails.
     */
    public int checkTokenState(int vpid, IBinder token, int code, boolean flag) {
        try {
            return service.checkTokenState(vpid, token, code, flag);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return -1;
    }

    /**
     * Returns -1 when the PendingIntent has no target binder or the lookup fails.
     */
    public int getPendingIntentUid(PendingIntent intent) {
        IBinder target = PendingIntentData.getTarget(intent);
        if (target != null) {
            return getTokenUid(target);
        }
        return -1;
    }

    public int getPackageId(String packageName) {
        try {
            return service.getPackageId(packageName);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Sends the job's id, its service component and its extras to the service. The id the service
     * returns is used; if the call fails, the caller's own job id is returned.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int scheduleJob(JobInfo task) {
        int id;
        id = task.getId();
        String packageData = task.getService().getPackageName();
        String className = task.getService().getClassName();
        PersistableBundle bundle = task.getExtras();
        try {
            id = service.scheduleJob(AltClient.getVuid(), packageData, id, className, bundle);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return id;
    }

    /**
     * The initial application's package names the jobs, so this returns null before any
     * application exists.
     */
    public JobInfo getPendingJob(int jobId) {
        Application app = ActivityThread.mInitialApplication.get(activityThread);
        if (app != null) {
            try {
                return service.getPendingJob(AltClient.getVuid(), app.getPackageName(), jobId);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Returns an empty list before any application exists or when the call fails.
     */
    public List<JobInfo> getAllJobs() {
        Application app = ActivityThread.mInitialApplication.get(activityThread);
        if (app != null) {
            try {
                return service.getAllJobs(AltClient.getVuid(), app.getPackageName());
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return new ArrayList<JobInfo>();
    }

    public void cancelJob(int jobId) {
        try {
            service.cancelJob(jobId);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * One fixed permission name returns -1 right away. Any other permission is answered by the
     * service for this vuid, and the result is logged when it is not 0. When the call throws, the
     * method returns 0.
     */
    public int checkPermission(String permission, int pid, int uid) {
        int perm = 0;
        try {
            if ("com.android.vending.BILLING".equals(permission)) {
                SandboxLog.error("<checkPermission> skip %s(%d,%d) ", permission, pid, uid);
                return -1;
            }
            perm = service.checkPermission(AltClient.getVuid(), permission, pid, uid);
            if (perm != 0) {
                SandboxLog.verbose("<checkPermission> %s(%d,%d) == %d", permission, pid, uid, perm);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return perm;
    }

    /**
     * Returns -1 when the call fails. A result of -4 force-stops and kills this process before the
     * value is returned.
     */
    public int queryPermission(String uri, String permission, boolean readOnly, String token) {
        int perm = -1;
        try {
            perm = service.queryPermission(AltClient.getVuid(), uri, permission, readOnly, token);
            if (perm == -4) {
                // critical security permission is off
                AltClient.getInstance().prepareForceStop();
                AltClient.getInstance().killProcess();
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            perm = -1;
        }
        return perm;
    }

    public Application getApplication(String packageName) {
        return loadApplication(packageName, null);
    }

    /**
     * An empty or null token returns null without calling the service.
     */
    public String getCallingPackage(int uid, String token) {
        try {
            if (!TextUtils.isEmpty(token)) {
                return service.getCallingPackage(AltClient.getVuid(), uid, token);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public PendingIntent getPendingIntent(String packageName, int requestCode, String tag, PendingIntent intent) {
        PendingIntent ret = null;
        try {
            ret = service.getPendingIntent(AltClient.getVuid(), packageName, requestCode, tag, intent);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    public void registerReceiver(IBinder binder, IntentFilter filter) {
        try {
            service.registerReceiver(AltClient.getVuid(), AltClient.getInstance(), binder, filter);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Also called by the shutdown hook to report the task when the process exits.
     */
    public void updateTask(int vuid, int pid, String packageName) {
        try {
            service.updateTask(vuid, pid, packageName);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void clearPackageData(int uid, String pkgName, String versionName) {
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                service.clearPackageData(AltClient.getVuid(), uid, pkgName, versionName);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void stopServiceRaw(int vuid, String packageName, String className, int taskId) {
        try {
            service.stopServiceRaw(vuid, packageName, className, taskId);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns an empty list when the call fails.
     */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int vuid, int flags) {
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
        try {
            tasks = service.getRecentTasks(AltClient.getVuid(), vuid, flags).getList();
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return tasks;
    }

    public void cancelAlarm(long alarmId, String packageName, String className) {
        try {
            service.cancelAlarm(AltClient.getVuid(), alarmId, packageName, className);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void stopApplication() {
        Application app = ActivityThread.mInitialApplication.get(activityThread);
        if (app != null) {
            try {
                service.stopApplication(AltClient.getVuid(), app.getPackageName());
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * The local entry is removed under lock; the service is then told to drop the binder record
     * outside the lock.
     */
    public void unregisterReceiver(IInterface recevier) {
        synchronized (lock) {
            receiverMap.remove(recevier);
        }
        removeBinderRecord(recevier.asBinder());
    }

    /**
     * Runs the receiver on the main looper. It loads the package, instantiates the receiver class
     * (a mock receiver in mock mode), attaches a fresh PendingResult and calls onReceive with a
     * receiver-restricted context. If the receiver still holds its result afterwards, the result
     * is finished right away. If it detached the result, the entry stays in pendingResults for
     * finishPendingResult. When a step throws, the original result is finished so the broadcast
     * completes. When the package cannot be loaded, nothing is finished.
     */
    public void dispatchReceiver(final ComponentName component, final PendingResultInfo pendingResult,
                                 final Intent intent) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                Application targetApp = getApplication(component.getPackageName());
                if (targetApp != null) {
                    Context receiverContext = ContextImpl.getReceiverRestrictedContext.invoke(targetApp.getBaseContext());
                    BroadcastReceiver.PendingResult newPendingResult = pendingResult.toPendingResult();
                    try {
                        ClassLoader cl = (targetApp.getClassLoader() != null ? targetApp.getClassLoader()
                                : targetApp.getClass().getClassLoader());
                        Intent newIntent = ActionMapper.restoreIntent(intent, cl);
                        newIntent.setExtrasClassLoader(cl);
                        Class<?> cls = null;
                        BroadcastReceiver receiver = null;
                        try {
                            cls = cl.loadClass(component.getClassName());
                            receiver = (BroadcastReceiver) cls.newInstance();
                        } catch (ClassNotFoundException e) {
                            AltPackage pkg = SandboxPaths.getPackages().getPackage(targetApp.getPackageName());
                            if (pkg != null && pkg.mockmode) {
                                receiver = MockComponents.createReceiver();
                            } else {
                                throw e;
                            }
                        }
                        // The result is registered under its token before onReceive, so a receiver
                        // that detaches it during the call can be finished later through
                        // finishPendingResult.
                        com.melvabex.sandbox.r.android.content.BroadcastReceiver.setPendingResult.invoke(receiver, newPendingResult);
                        synchronized (pendingResults) {
                            pendingResults.put(pendingResult.mToken, newPendingResult);
                        }
                        receiver.onReceive(receiverContext, newIntent);
                        newPendingResult = com.melvabex.sandbox.r.android.content.BroadcastReceiver.getPendingResult.invoke(receiver);
                        if (newPendingResult != null) {
                            synchronized (pendingResults) {
                                pendingResults.remove(pendingResult.mToken);
                            }
                            finishReceiver(new PendingResultInfo(newPendingResult));
                        }
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        finishReceiver(pendingResult);
                    }
                }
            }
        });
    }

    /**
     * Provider records have a different shape on each release: pre-JB records carry the authority,
     * JB through Nougat carry a holder, and Oreo and Pie use the Oreo holder class. The provider
     * map's monitor is held during the replacement.
     */
    public void updateProviders(Context context) {

        Object activityThreadObj = activityThread;
        Map providerMap = ActivityThread.mProviderMap.get(activityThreadObj);
        if (providerMap != null) {
            synchronized (providerMap) {
                if (!VersionCompat.isOreo() && !VersionCompat.isPie()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        replaceProviders(context, providerMap);
                    } else {
                        replaceProvidersJB(context, providerMap);
                    }
                } else {
                    replaceProvidersOreo(context, providerMap);
                }
            }
        }
    }

    /**
     * Needs SDK 21 for app tasks. It removes only the first task whose base intent parses as a
     * stub for packageName, then returns.
     */
    public void finishTasksForPackage(String packageName) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info == null || info.baseIntent == null) {
                continue;
            }
            ActionMapper.StubInfo stub = ActionMapper.parseStubIntent(info.baseIntent);
            if (stub != null && stub.component != null) {
                if (TextUtils.equals(stub.component.getPackageName(), packageName)) {
                    task.finishAndRemoveTask();
                    return;
                }
            }
        }
    }

    /**
     * Returns an empty list when the call fails. Entries carrying the host uid are given 99999
     * unless one of their packages shares the host uid.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        try {
            processes = service.getRunningAppProcesses(AltClient.getVuid()).getList();
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (processes == null) {
            processes = new ArrayList<>();
        }
        // hide host uid for processes that do not share it
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.uid != Process.myUid()) {
                continue;
            }
            if (!SandboxPaths.getUidPolicy().sharesHostUid(p.pkgList)) {
                p.uid = 99999;
            }
        }
        return processes;
    }

    /**
     * Same uid handling as getRunningAppProcesses, keyed on each service's package name.
     */
    public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        List<ActivityManager.RunningServiceInfo> result = null;
        try {
            result = service.getRunningServices(AltClient.getVuid(), maxNum).getList();
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        for (ActivityManager.RunningServiceInfo i : result) {
            if (i.uid != Process.myUid()) {
                continue;
            }
            if (!SandboxPaths.getUidPolicy().sharesHostUid(i.service.getPackageName())) {
                i.uid = 99999;
            }
        }
        return result;
    }

    public void addActivityRecord(IBinder token, ComponentName component, int flags, int launchMode, String affinity,
                                  String callingPackage, int taskId, Intent sourceIntent, int requestCode,
                                  int theme, int sourceFlags) {
        try {
            service.addActivityRecord(AltClient.getVuid(), AltClient.getInstance(), token, component, flags, launchMode, affinity,
                    callingPackage, taskId, sourceIntent, requestCode, theme, sourceFlags);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void stopAllServices() {
        try {
            service.stopAllServices(AltClient.getVuid());
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void startComponent(ComponentName component) {
        try {
            service.startComponent(AltClient.getVuid(), AltClient.getInstance(), component);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void stopComponent(ComponentName component) {
        try {
            service.stopComponent(AltClient.getVuid(), AltClient.getInstance(), component);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void startServiceByName(ComponentName component) {
        try {
            service.startServiceByName(AltClient.getVuid(), AltClient.getVpid(), component.getPackageName(),
                    component.getClassName());
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setPackageState(String packageName, String stack, int type) {
        try {
            service.setPackageState(AltClient.getVuid(), packageName, stack, type);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * On SDK 22 and later the intent is wrapped in a ReferrerIntent that carries the creator.
     * Delivery is posted to the ActivityThread handler.
     */
    public void scheduleNewIntent(String creator, IBinder token, Intent intent) {

        Intent mIntent;
        if (Build.VERSION.SDK_INT >= 22) {
            mIntent = ReferrerIntent.ctor.newInstance(intent, creator);
        } else {
            mIntent = intent;
        }
        getHandler().post(new NewIntentRunnable(token, mIntent, activityThread));
    }

    /**
     * Delivered only when the token has a record with an attached activity; otherwise the result
     * is dropped.
     */
    public void sendActivityResult(IBinder token, String resultWho, int requestCode, int resultCode, Intent data) {
        SandboxLog.verbose("<sendActivityResult> token=%s,id=%s,request=%d,result=%d,data=%s", token, resultWho,
                requestCode, resultCode, data);
        ActivityRecord record = getActivityRecord(token);
        if (record != null && record.activity != null) {
            ActivityThread.sendActivityResult.invoke(activityThread, token, resultWho, requestCode, resultCode, data);
        }
    }

    /**
     * Up to SDK 15 the binder is wrapped in BinderWrapper before it is turned into a provider
     * interface. Returns null when the call fails.
     */
    public IInterface getContentProvider(ProviderInfo info) {
        try {
            IBinder provider = service.getContentProvider(AltClient.getVuid(), info);
            if (provider != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                provider = new BinderWrapper(provider);
            }
            return ContentProviderNative.asInterface.invoke(provider);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Makes the package's Application, instantiates the service class (a mock service in mock
     * mode) and hands it to a LocalServiceManager binder token. The service is attached with a
     * fresh package context whose package names are patched and whose outer context is the
     * service. Any exception before attach returns null. onCreate runs outside the try, so its
     * exceptions reach the caller.
     */
    public Service createService(ServiceInfo info, ComponentName component, IBinder token) {
        SandboxLog.verbose("<LocalActivityService> createService(%s,%s)", component, token);

        Application app = getApplicationForService(info, component.getPackageName());
        Service svc = null;
        if (app != null) {
            try {
                ClassLoader cl = (app.getClassLoader() != null ? app.getClassLoader()
                        : app.getClass().getClassLoader());
                try {
                    svc = (Service) cl.loadClass(component.getClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // if match mock mode
                    AltPackage pkg = SandboxPaths.getPackages().getPackage(app.getPackageName());
                    if (pkg != null && pkg.mockmode) {
                        svc = MockComponents.createService();
                    } else {
                        throw e;
                    }
                }

                if (token instanceof LocalServiceManager.ServiceBinder) {
                    LocalServiceManager.ServiceBinder serviceBinder = (LocalServiceManager.ServiceBinder) token;
                    if (serviceBinder != null) {
                        serviceBinder.setService(svc);
                    }
                }
                Context context = this.context.createPackageContext(component.getPackageName(),
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                Context svcContext = ContextImpl.getImpl.invoke(context);
                updateContextPackageName(svcContext, component.getPackageName());
                ContextImpl.setOuterContext.invoke(svcContext, svc);
                if (VersionCompat.isOreo()) {
                    com.melvabex.sandbox.r.android.app.Service.attach.invoke(svc, svcContext, activityThread, component.getClassName(), token, app,
                            ActivityManagerNativeOreo.getDefault.invoke());
                } else {
                    com.melvabex.sandbox.r.android.app.Service.attach.invoke(svc, svcContext, activityThread, component.getClassName(), token, app,
                            ActivityManagerNative.getDefault.invoke());
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
            svc.onCreate();
        }
        return svc;
    }

    /**
     * The record, and so its plugin package and process, is looked up only when vpid is negative;
     * otherwise both are sent as null. Returns null when the call fails.
     */
    public Intent prepareActivityIntent(IBinder token, Intent intent, ActivityInfo info, Bundle options, int vpid) {

        try {
            ActivityRecord record = null;
            if (vpid < 0) {
                record = getActivityRecord(token);
            }
            return service.prepareActivityIntent(AltClient.getVuid(), AltClient.getInstance(), token,
                    record != null ? record.pluginPackage : null, record != null ? record.pluginProcess : null, intent,
                    info, options, vpid);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Unwraps an intent that ActionMapper recognises as a sandbox broadcast. It returns null when
     * the broadcast is for another vuid, or names a package other than the one given. Unrecognised
     * intents pass through unchanged. preprocessIntent passes the receiver context's package name
     * as processName.
     */
    public Intent createActivity(String processName, Intent intent) {
        ActionMapper.BroadcastInfo target = ActionMapper.parseBroadcastIntent(intent);
        if (target != null) {
            if (target.vuid != AltClient.getVuid()) {
                return null;
            }
            if (target.packageName != null) {
                if (!target.packageName.equals(processName)) {
                    return null;
                }
            }
            return target.intent;
        }
        return intent;
    }

    /**
     * Returns the uid it was given when no initial application exists or the call fails.
     */
    public int getUidForApp(int uid) {
        int newUid = uid;
        Application app = ActivityThread.mInitialApplication.get(activityThread);
        if (app != null) {
            try {
                newUid = service.getUidForApp(AltClient.getVuid(), app.getPackageName(), uid);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return newUid;
    }

    public void finishReceiver(PendingResultInfo pendingResult) {
        try {
            service.finishReceiver(AltClient.getVuid(), AltClient.getInstance(), pendingResult);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Handles create, install and uninstall shortcut intents that carry an icon. It returns null
     * for other intents, for intents without an icon, and when the title or target intent is
     * missing. A resource icon is turned into a bitmap extra and the resource extra is dropped.
     * The target intent is replaced with ActionMapper's sandbox shortcut intent. The same intent
     * is changed in place and returned.
     */
    public Intent handleShortcutIntent(Intent intent) {
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())
                || "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())
                || "com.android.launcher.action.UNINSTALL_SHORTCUT".equals(intent.getAction())) {
            Bitmap icon = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            Intent.ShortcutIconResource icon2 = (Intent.ShortcutIconResource) intent
                    .getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (icon != null || icon2 != null) {
                String title = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                Intent shortcut = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (title == null || shortcut == null) {
                    return null;
                }
                if (icon2 != null) {
                    if (icon == null) {
                        try {
                            Resources res = context.getPackageManager().getResourcesForApplication(icon2.packageName);
                            icon = createShortcutIcon(
                                    res.getDrawable(res.getIdentifier(icon2.resourceName, null, null)), context);
                            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                            intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                    }
                }

                Intent fake = ActionMapper.createShortcutIntent(AltClient.getVuid(), shortcut);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, fake);
                return intent;
            }
        }
        return null;
    }

    /**
     * Example at density 2.0: the padding is (int)(10.5)=10 and the side is (int)(140.5)=140. The
     * background resource is scaled to 140x140 and the icon drawn into (10,10,130,130). When the
     * service reports 0 for the background, there is no padding and the icon fills the 140-pixel
     * square.
     */
    private Bitmap createShortcutIcon(Drawable icon, Context context) {
        int bgId = getLauncherIconRes();
        int padding = 0;
        final float SCALE = context.getResources().getDisplayMetrics().density;
        int validPixel = (int) (5 * SCALE + 0.5f);
        int totalPixel = (int) (70 * SCALE + 0.5f);
        Bitmap composedIcon = Bitmap.createBitmap(totalPixel, totalPixel, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composedIcon);
        if (bgId != 0) {
            Bitmap img = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), bgId),
                    totalPixel, totalPixel, false);
            Rect srcRect = new Rect(0, 0, totalPixel, totalPixel);
            Rect dstRect = new Rect(0, 0, totalPixel, totalPixel);
            canvas.drawBitmap(img, srcRect, dstRect, null);
            padding = validPixel;
        }

        // draw icon into center
        icon.setBounds(padding, padding, totalPixel - padding, totalPixel - padding);
        icon.draw(canvas);

        return composedIcon;
    }


    /**
     * Wraps providers whose package is neither the host package nor installed in the sandbox, and
     * updates both the record and its holder, so later lookups get the wrapper. The skip rules for
     * missing providers, missing info and wrappers already made in this pass match
     * replaceProviders.
     */
    private void replaceProvidersJB(Context context, Map providers) {
        Set<Object> installed = new HashSet<>();
        Collection<Object> providerSet = providers.values();
        for (Object p : providerSet) {
            IInterface local = ActivityThread.ProviderClientRecordJB.mProvider.get(p);
            Object holder = ActivityThread.ProviderClientRecordJB.mHolder.get(p);
            ProviderInfo info = IActivityManager.ContentProviderHolder.info.get(holder);
            if (local == null) {
                continue;
            }
            if (info == null) {
                continue;
            }

            if (info.packageName.equals(AltClient.getHostedPackage())) {
                continue;
            }

            if (installed.contains(local)) {
                continue;
            }

            if (SandboxPaths.getPackages().isInstalled(info.packageName)) {
                continue;
            }
            IInterface hook = AltHookInstaller.wrapProvider(context, info.authority, local);
            ActivityThread.ProviderClientRecordJB.mProvider.set(p, hook);
            IActivityManager.ContentProviderHolder.provider.set(holder, hook);
            installed.add(hook);
            if ("settings".equals(info.authority)) {
                clearSettingsCache();
            }
        }
    }

    /**
     * Same rules as replaceProvidersJB, using the Oreo record and holder classes.
     */
    private void replaceProvidersOreo(Context context, Map providers) {
        Set<Object> installed = new HashSet<>();
        Collection<Object> providerSet = providers.values();
        for (Object p : providerSet) {
            IInterface local = ActivityThread.ProviderClientRecordOreo.mProvider.get(p);
            Object holder = ActivityThread.ProviderClientRecordOreo.mHolder.get(p);
            ProviderInfo info = ContentProviderHolderOreo.info.get(holder);
            if (local == null) {
                continue;
            }
            if (info == null) {
                continue;
            }

            if (info.packageName.equals(AltClient.getHostedPackage())) {
                continue;
            }

            if (installed.contains(local)) {
                continue;
            }

            if (SandboxPaths.getPackages().isInstalled(info.packageName)) {
                continue;
            }
            IInterface hook = AltHookInstaller.wrapProvider(context, info.authority, local);
            ActivityThread.ProviderClientRecordOreo.mProvider.set(p, hook);
            ContentProviderHolderOreo.provider.set(holder, hook);
            installed.add(hook);
            if ("settings".equals(info.authority)) {
                clearSettingsCache();
            }
        }
    }


    /**
     * Returns null when the call fails.
     */
    public Intent[] prepareActivities(IBinder token, Intent[] issuedIntents, ActivityInfo[] infos, Bundle options) {
        try {
            return service.prepareActivities(AltClient.getVuid(), AltClient.getInstance(), token, issuedIntents, infos, options);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Ensures the provider's package is loaded before asking for its provider. On the main thread
     * it loads directly, because posting and waiting there would block the very thread that must
     * run the task. On other threads it posts an InstallProviderRunnable and blocks until
     * providers are installed. The provider interface is then taken from a client for the first
     * authority, and the client is released.
     */
    public IBinder getProviderBinder(ProviderInfo info) {

        // check applications
        boolean installed = false;
        synchronized (applications) {
            installed = applications.containsKey(info.packageName);
        }

        if (!installed) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                getApplication(info.packageName);
            } else {
                InstallProviderRunnable runner = new InstallProviderRunnable(info.packageName);
                handler.post(runner);
                runner.await();
            }
        }

        String[] provider = SEMICOLON_PATTERN.split(info.authority);
        String auth = (provider == null || provider.length == 0) ? info.authority : provider[0];
        ContentProviderClient client = ProviderHelper.acquireClient(context, auth);
        IInterface provider2 = null;
        if (client != null) {
            provider2 = com.melvabex.sandbox.r.android.content.ContentProviderClient.mContentProvider.get(client);
            client.release();
        }
        return provider2 != null ? provider2.asBinder() : null;
    }

    /**
     * Catches any Exception, not only RemoteException.
     */
    public void setComponentState(ComponentName component, int state) {
        try {
            service.setComponentState(component, state);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean setComponentEnabled(String packageName, ComponentName component, int enabled) {
        boolean ret = false;
        try {
            ret = service.setComponentEnabledSetting(AltClient.getVuid(), packageName, component, enabled);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    public void setComponentEnabled(ComponentName component, boolean enabled) {
        try {
            service.setComponentEnabled(AltClient.getVuid(), component, enabled);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public int getTokenUid(IBinder token) {
        try {
            return service.getTokenUid(token);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return -1;
    }

    /**
     * A vpid matching this process starts the service locally; any other vpid goes through the
     * service. Returns 0 when the remote call fails.
     */
    public int startServiceForUid(int vpid, String processName, String packageName, String className) {
        try {
            if (vpid == AltClient.getVpid()) {
                return LocalServiceManager.getInstance().startService(className);
            } else {
                return service.startServiceInProcess(AltClient.getVuid(), processName, packageName, className);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Delivers a new intent to the activity behind a token through
     * ActivityThread.performNewIntents via plain reflection. SDK 25 and later use the
     * three-argument form, passing true; earlier releases use the two-argument form. The token
     * must have a record with an attached activity, whose class loader is used for the intent.
     */
    private static class NewIntentRunnable implements Runnable {

        private IBinder binder;
        private Intent intent;
        private Object activityThread;

        public NewIntentRunnable(IBinder binder, Intent intent, Object activityThread) {
            this.binder = binder;
            this.intent = intent;
            this.activityThread = activityThread;
        }

        @Override
        public void run() {
            ActivityRecord record = getInstance().activityRecords.get(binder);
            ClassLoader cl = record.activity.getClassLoader();
            ActionMapper.restoreIntent(intent, cl);
            List<Intent> intents = new ArrayList<Intent>();
            intents.add(intent);
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread");
                if (Build.VERSION.SDK_INT >= 25) {
                    Method m = cls.getDeclaredMethod("performNewIntents", new Class[] { IBinder.class, List.class, boolean.class });
                    m.setAccessible(true);
                    m.invoke(activityThread, new Object[]{ binder, intents, true });
                } else {
                    Method m = cls.getDeclaredMethod("performNewIntents", new Class[] { IBinder.class, List.class });
                    m.setAccessible(true);
                    m.invoke(activityThread, new Object[]{ binder, intents });
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> result = null;
        try {
            result = service.getRunningTasks(AltClient.getVuid(), maxNum).getList();
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            result = new ArrayList<>();
        }
        return result;
    }

    public void vibrate(long... pattern) {
        try {
            service.vibrate(pattern);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void bindServiceConnection(IServiceConnection connection, int pid, ComponentName component) {
        try {
            SandboxLog.error("<addServiceConnection> %s --> %s(%d)", connection, component, pid);
            service.bindServiceConnection(AltClient.getVuid(), AltClient.getInstance(), connection.asBinder(), pid, component);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Picks the finishing variant by release: SDK 24 and later, 21 to 23, and older. It does
     * nothing when the token has no record or no attached activity.
     */
    private class FinishActivityRunnable implements Runnable {

        private IBinder binder;

        public FinishActivityRunnable(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void run() {
            ActivityRecord r = getActivityRecord(binder);
            if (r != null && r.activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    finishActivityNougat(binder, r);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishActivityLollipop(binder, r);
                } else {
                    finishActivityIcs(binder, r);
                }
            }
        }

    }

    /**
     * Posted to the ActivityThread handler, so finishing runs on the main thread after the current
     * message.
     */
    public void finishActivityAsync(IBinder token) {
        getHandler().post(new FinishActivityRunnable(token));

    }

    /**
     * Sits in front of the main handler's original callback. Launch messages are rewritten here
     * first; everything else, and any launch this callback does not consume, goes to the original
     * callback. Returning true consumes the message. Returning false lets the Handler dispatch it
     * normally.
     */
    private class HandlerCallback implements Handler.Callback {

        private Handler.Callback callback;
        private boolean handling;

        public HandlerCallback() {
            handling = false;
        }

        public void setCallback(Handler.Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {

            // A nested call made while a message is already being handled returns false at once,
            // leaving that message to the Handler's own dispatch.
            if (!handling) {
                handling = true;
                try {
                    // On Pie and later, the transaction path is tried first, then the record path,
                    // and each may consume the message.
                    if (msg.what == LAUNCH_ACTIVITY_CODE && msg.obj != null) {
                        if (VersionCompat.isPie() && handleLaunchActivity(msg)) {
                            return true;
                        }
                        if (handleLaunchActivityRecord(msg)) {
                            return true;
                        }
                    }
                    if (callback != null) {
                        return callback.handleMessage(msg);
                    }
                } finally {
                    handling = false;
                }
            }
            return false;
        }
    }

    /**
     * Handles a launch message carrying an ActivityClientRecord.
     */
    private boolean handleLaunchActivityRecord(Message msg) {
        // Acts only on stub intents for this process and vuid, and returns false for anything
        // else. The token is recorded once, locally and with the service. If the package is not
        // loaded yet, a copy of the message is queued at the front, the package is loaded and true
        // is returned; the copy then runs with the application cached. Otherwise the record's
        // intent and ActivityInfo are rewritten, and the requested orientation is set. It returns
        // false so the framework launches from the rewritten record.
        Object record = msg.obj;
        Intent intent = ActivityThread.ActivityClientRecord.intent.get(record);
        if (intent != null) {
            ActionMapper.StubInfo routeInfo = ActionMapper.parseStubIntent(intent);
            if (routeInfo != null) {
                if (!TextUtils.equals(routeInfo.info.processName, AltClient.getProcessName())
                        || routeInfo.vuid != AltClient.getVuid()) {
                    return false;
                }
                ActivityInfo info = (ActivityInfo) routeInfo.info;
                IBinder token = ActivityThread.ActivityClientRecord.token.get(record);
                if (token != null) {
                    // containsKey under the monitor makes registration happen once per token, even
                    // when the same launch message is processed twice after re-queueing.
                    synchronized (activityRecords) {
                        if (!activityRecords.containsKey(token)) {
                            ActivityRecord r = new ActivityRecord(routeInfo.pluginPackage, routeInfo.pluginProcess);
                            activityRecords.put(token, r);
                            addActivityRecord(token, new ComponentName(info.packageName, info.name), info.flags,
                                    info.launchMode, ActivityInfoUtils.getAffinity(info), routeInfo.callingPackage,
                                    getTaskId(token), routeInfo.sourceIntent, routeInfo.requestCode,
                                    info.getThemeResource(), routeInfo.sourceFlags);
                        }
                    }
                }
                Application app = null;
                synchronized (applications) {
                    app = applications.get(info.packageName);
                    if (app == null) {
                        // Message.obtain copies the message, because the original is recycled once
                        // this dispatch returns. Sending the copy to the front of the queue makes
                        // it the next message handled after this one.
                        ActivityThread.mH.get(activityThread).sendMessageAtFrontOfQueue(Message.obtain(msg));
                        getApplication(info.packageName);
                        return true;
                    }
                }
                ClassLoader cl = (app.getClassLoader() != null ? app.getClassLoader()
                        : app.getClass().getClassLoader());
                try {
                    // An activity alias names its real class in targetActivity, so that class is
                    // the one checked.
                    cl.loadClass(info.targetActivity != null ? info.targetActivity : info.name);
                } catch (ClassNotFoundException e) {
                    AltPackage pkg = SandboxPaths.getPackages().getPackage(info.packageName);
                    if (pkg != null && pkg.mockmode) {
                        // In mock mode a missing activity class is replaced by the mock activity
                        // name in the ActivityInfo used for the launch.
                        info.name = "com.mock.MockActivity";
                    }
                }
                Intent target = ActionMapper.restoreIntent(routeInfo.intent, app.getClassLoader());
                ActivityThread.ActivityClientRecord.intent.set(record, target);
                ActivityThread.ActivityClientRecord.activityInfo.set(record, info);
                int or = ((ActivityInfo) routeInfo.info).screenOrientation;
                SandboxLog.verbose("<LocalActivityService> update screenOrientation = %d, %s, %s", or,
                        ActivityThread.ActivityClientRecord.token.get(record), info);
                // Any orientation other than unspecified is pushed to the activity manager for
                // this token, since the stub's own orientation would otherwise apply.
                if (or != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        && ActivityThread.ActivityClientRecord.token.get(record) != null) {
                    if (VersionCompat.isOreo()) {
                        IActivityManager.setRequestedOrientation.invoke(ActivityManagerNativeOreo.getDefault.invoke(), token, or);
                    } else {
                        IActivityManager.setRequestedOrientation.invoke(ActivityManagerNative.getDefault.invoke(), token, or);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles a launch message carrying a ClientTransaction.
     */
    private boolean handleLaunchActivity(Message msg) {
        // Pie form of the launch rewrite. Only the first callback item of the transaction is read,
        // and it must be a LaunchActivityItem carrying a stub intent for this process and vuid.
        // Recording, re-queueing and the orientation step follow the same rules as
        // handleLaunchActivityRecord. In mock mode a missing class changes the inner intent's
        // component to the mock activity and moves targetActivity into name.
        Object transaction = msg.obj;
        List<Object> requests = null;
        requests = ClientTransaction.mActivityCallbacks.get(transaction);
        if (requests != null && requests.size() > 0) {
            Object request = requests.get(0);
            Intent intent = LaunchActivityItem.mIntent.get(request);
            if (intent != null) {
                ActionMapper.StubInfo routeInfo = ActionMapper.parseStubIntent(intent);
                if (routeInfo != null) {
                    if (!TextUtils.equals(routeInfo.info.processName, AltClient.getProcessName())
                            || routeInfo.vuid != AltClient.getVuid()) {
                        return false;
                    }
                    ActivityInfo info = (ActivityInfo) routeInfo.info;
                    IBinder token = ClientTransaction.mActivityToken.get(transaction);
                    if (token != null) {
                        synchronized (activityRecords) {
                            if (!activityRecords.containsKey(token)) {
                                ActivityRecord r = new ActivityRecord(routeInfo.pluginPackage, routeInfo.pluginProcess);
                                activityRecords.put(token, r);
                                addActivityRecord(token, new ComponentName(info.packageName, info.name), info.flags,
                                        info.launchMode, ActivityInfoUtils.getAffinity(info), routeInfo.callingPackage,
                                        getTaskId(token), routeInfo.sourceIntent, routeInfo.requestCode,
                                        info.getThemeResource(), routeInfo.sourceFlags);
                            }
                        }
                    }
                    Application app = null;
                    synchronized (applications) {
                        app = applications.get(info.packageName);
                        if (app == null) {
                            ActivityThread.mH.get(activityThread).sendMessageAtFrontOfQueue(Message.obtain(msg));
                            getApplication(info.packageName);
                            return true;
                        }
                    }
                    ClassLoader cl = (app.getClassLoader() != null ? app.getClassLoader()
                            : app.getClass().getClassLoader());
                    try {
                        cl.loadClass(info.targetActivity != null ? info.targetActivity : info.name);
                    } catch (ClassNotFoundException e) {
                        AltPackage pkg = SandboxPaths.getPackages().getPackage(info.packageName);
                        if (pkg != null && pkg.mockmode) {
                            routeInfo.intent.setComponent(new ComponentName(info.packageName, "com.mock.MockActivity"));
                            if (info.targetActivity != null) {
                                info.name = info.targetActivity;
                                info.targetActivity = null;
                            }
                        }
                    }
                    // The intent is restored with the class loader resolved just above, not with
                    // the raw getClassLoader value.
                    Intent target = ActionMapper.restoreIntent(routeInfo.intent, cl);
                    LaunchActivityItem.mIntent.set(request, target);
                    LaunchActivityItem.mInfo.set(request, info);
                    int or = ((ActivityInfo) routeInfo.info).screenOrientation;
                    IBinder currentToken = ClientTransaction.mActivityToken.get(transaction);
                    if (or != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            && currentToken != null) {
                        IActivityManager.setRequestedOrientation.invoke(ActivityManagerNativeOreo.getDefault.invoke(), token, or);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same parent walk and result handling as finishActivityIcs. It uses the Nougat form of
     * finishActivity with a trailing 0 argument, and the Oreo manager accessor on Oreo and later.
     */
    private void finishActivityNougat(IBinder token, ActivityRecord ar) {
        // walk up to the top-level parent activity
        Activity proxy = ar.activity;
        Activity parent = com.melvabex.sandbox.r.android.app.Activity.mParent.get(proxy);

        while (parent != null) {
            proxy = parent;
            parent = com.melvabex.sandbox.r.android.app.Activity.mParent.get(proxy);
        }
        if (proxy == null) {
            return;
        }
        boolean mFinished = com.melvabex.sandbox.r.android.app.Activity.mFinished.get(proxy);
        if (!mFinished) {
            int resultCode;
            Intent resultData;
            synchronized (proxy) {
                resultCode = com.melvabex.sandbox.r.android.app.Activity.mResultCode.get(proxy);
                resultData = com.melvabex.sandbox.r.android.app.Activity.mResultData.get(proxy);
            }
            if (VersionCompat.isOreo()) {
                IActivityManagerNougat.finishActivity.invoke(ActivityManagerNativeOreo.getDefault.invoke(), token, resultCode, resultData, 0);
            } else {
                IActivityManagerNougat.finishActivity.invoke(ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData, 0);
            }
            com.melvabex.sandbox.r.android.app.Activity.mFinished.set(proxy, true);
        }
        return;
    }

    /**
     * Lollipop form of the same finishing steps, with a trailing false argument to finishActivity.
     */
    private void finishActivityLollipop(IBinder token, ActivityRecord ar) {
        // walk up to the top-level parent activity
        Activity proxy = ar.activity;
        Activity parent = com.melvabex.sandbox.r.android.app.Activity.mParent.get(proxy);

        while (parent != null) {
            proxy = parent;
            parent = com.melvabex.sandbox.r.android.app.Activity.mParent.get(proxy);
        }
        if (proxy == null) {
            return;
        }
        boolean mFinished = com.melvabex.sandbox.r.android.app.Activity.mFinished.get(proxy);
        if (!mFinished) {
            int resultCode;
            Intent resultData;
            synchronized (proxy) {
                resultCode = com.melvabex.sandbox.r.android.app.Activity.mResultCode.get(proxy);
                resultData = com.melvabex.sandbox.r.android.app.Activity.mResultData.get(proxy);
            }
            IActivityManagerL.finishActivity.invoke(ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData, false);
            com.melvabex.sandbox.r.android.app.Activity.mFinished.set(proxy, true);
        }
        return;
    }

    /**
     * Reads the main handler's current callback. If it is not ours, that callback is kept as the
     * delegate and ours takes its place, and true is returned. If ours is already installed, it
     * returns false and nothing changes. Called from the constructor and after each application's
     * onCreate.
     */
    public boolean installHandlerCallback() {
        Handler handler = ActivityThread.mH.get(activityThread);
        Object callback = com.melvabex.sandbox.r.android.os.Handler.mCallback.get(handler);
        if (callback != handlerCallback) {
            handlerCallback.setCallback((Handler.Callback) callback);
            com.melvabex.sandbox.r.android.os.Handler.mCallback.set(handler, handlerCallback);
            return true;
        }
        return false;
    }

    /**
     * Created by the field initializer, so it exists before the constructor body calls
     * installHandlerCallback.
     */
    private HandlerCallback handlerCallback = new HandlerCallback();

    /**
     * Returns null when the call fails.
     */
    public AltNotificationRecord enqueueNotification(String packageName, int id, String tag, Notification notification,
                                                     ComponentName component, IBinder token) {
        AltNotificationRecord ret = null;
        try {
            ret = service.enqueueNotification(AltClient.getVuid(), packageName, id, tag, notification, component, token);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    public void unbindService(IServiceConnection connection) {
        try {
            service.unbindService(AltClient.getVuid(), AltClient.getInstance(), connection.asBinder());
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns null when the call fails.
     */
    public String[] getPackagesForUid(int uid) {
        String[] pkgs = null;
        try {
            pkgs = service.getPackagesForUid(uid);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return pkgs;
    }

    /**
     * Null until the first application has been made.
     */
    public Application getInitialApplication() {
        return ActivityThread.mInitialApplication.get(activityThread);
    }

    public void clearApplicationData(String packageName) {
        try {
            service.clearApplicationData(AltClient.getVuid(), packageName);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A null token returns null without touching the map.
     */
    public ActivityRecord getActivityRecord(IBinder token) {
        if (token == null) {
            return null;
        }
        synchronized (activityRecords) {
            return activityRecords.get(token);
        }
    }

    public void releaseBinder(IBinder token) {
        try {
            service.releaseBinder(token);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A key in the local cache returns its stored value, even null, without asking the service.
     * Otherwise the service answers, and null is returned when the call fails.
     */
    public String getPendingIntentCreator(IBinder target) {
        String ret = null;
        try {
            synchronized (pendingIntentCreators) {
                SandboxLog.verbose("<getPendingIntentCreator> %s", target);
                if (pendingIntentCreators.containsKey(target)) {
                    return pendingIntentCreators.get(target);
                }
            }
            ret = service.getPendingIntentCreator(target);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    public void registerPackageBinder(IBinder token, String packageName, int flag) {
        try {
            service.registerPackageBinder(token, packageName, flag);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void unregisterBinder(IBinder token) {
        try {
            service.unregisterBinder(token);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean canStartIntent(Intent intent) {
        try {
            return service.canStartIntent(AltClient.getVuid(), intent);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public void removeBinderRecord(IBinder token) {
        try {
            service.removeBinderRecord(AltClient.getVuid(), AltClient.getInstance(), token);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Computed once: the initial package's sharedUserId, or its package name when that id is empty
     * or the package cannot be found. For example, package "p" with no shared user id yields "p".
     */
    public String getSharedUserId() {
        if (sharedUserId == null) {
            String packageName = AltClient.getInitPackage();
            String id = null;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                id = info.sharedUserId;
                if (TextUtils.isEmpty(id)) {
                    id = packageName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                id = packageName;
            }
            sharedUserId = id;
        }
        return sharedUserId;
    }

    public AltNotificationRecord getNotificationRecord(String tag, int id, String packageName) {
        AltNotificationRecord result = null;
        try {
            result = service.getNotificationRecord(AltClient.getVuid(), tag, id, packageName);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Finishes a result that a receiver detached in dispatchReceiver. It returns true only if one
     * was pending for the token, and removing the entry first means a second call returns false.
     */
    public boolean finishPendingResult(IBinder token) {
        BroadcastReceiver.PendingResult pendingResult = null;
        synchronized (pendingResults) {
            pendingResult = pendingResults.remove(token);
        }
        if (pendingResult != null) {
            finishReceiver(new PendingResultInfo(pendingResult));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when the call fails; createShortcutIcon treats 0 as no background.
     */
    public int getLauncherIconRes() {
        try {
            return service.getLauncherIconRes();
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    public void notifyStatus(int status) {
        try {
            service.notifyStatus(status);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Starts through the activity recorded for the token, with the extras loaded by that
     * activity's class loader. Options are passed only from SDK 16. It returns false when there is
     * no record, no attached activity, or the start throws.
     */
    public boolean startActivity(IBinder token, Intent intent, Bundle options) {
        boolean started = false;
        ActivityRecord record = getActivityRecord(token);
        if (record != null) {
            Activity activity = record.activity;
            try {
                if (activity != null) {
                    intent.setExtrasClassLoader(record.activity.getClassLoader());
                    if (Build.VERSION.SDK_INT >= 16) {
                        record.activity.startActivity(intent, options);
                    } else {
                        record.activity.startActivity(intent);
                    }
                    started = true;
                }
            } catch (Exception e) {
                // a failed start is reported as false
            }
        }
        return started;
    }

    /**
     * Same rules as startActivity, applied to every intent in the array.
     */
    public boolean startActivities(IBinder token, Intent[] intents, Bundle options) {
        boolean started = false;
        ActivityRecord record = getActivityRecord(token);
        if (record != null) {
            Activity activity = record.activity;
            try {
                if (activity != null) {
                    for (int i = 0; i < intents.length; i++) {
                        intents[i].setExtrasClassLoader(record.activity.getClassLoader());
                    }
                    if (Build.VERSION.SDK_INT >= 16) {
                        record.activity.startActivities(intents, options);
                    } else {
                        record.activity.startActivities(intents);
                    }
                    started = true;
                }
            } catch (Exception e) {
                // a failed start is reported as false
            }
        }
        return started;
    }

    /**
     * Swaps a dynamically registered receiver for a ReceiverWrapper and registers its filter with
     * the service. A receiver already wrapped only sends the new filter. Otherwise every live
     * LoadedApk's receiver map is searched for the dispatcher whose receiver interface is the same
     * object. A receiver whose class came from the system class loader is not wrapped and false is
     * returned. False is also returned when no dispatcher matches. The lock is held for the whole
     * search, including the service call.
     */
    public boolean hookReceiver(IInterface receiverList, IntentFilter filter) {
        synchronized (lock) {
            if (receiverMap.containsKey(receiverList)) {
                registerReceiver(receiverList.asBinder(), filter);
                return true;
            }
            List<Object> references = new ArrayList<Object>();
            Map<String, WeakReference> refs = ActivityThread.mPackages.get(activityThread);
            // The weak references are resolved into a list first, so collected LoadedApks are
            // skipped and those found stay reachable while their maps are scanned.
            for (WeakReference ref : refs.values()) {
                Object loadedApk = ref.get();
                if (loadedApk != null) {
                    references.add(loadedApk);
                }
            }

            for (Object loadedApk : references) {
                Map<Context, Map<BroadcastReceiver, Object>> map = LoadedApk.mReceivers.get(loadedApk);
                synchronized (map) {
                    for (Map.Entry<Context, Map<BroadcastReceiver, Object>> entry : map.entrySet()) {
                        // context and receiver map
                        Context context = entry.getKey();
                        Map<BroadcastReceiver, Object> innerMap = entry.getValue();
                        for (Map.Entry<BroadcastReceiver, Object> entry2 : innerMap.entrySet()) {
                            BroadcastReceiver rec = entry2.getKey();
                            Object lrd = entry2.getValue();
                            Object oldIIntentReceiver = LoadedApk.ReceiverDispatcher.getIIntentReceiver.invoke(lrd);
                            if (receiverList == oldIIntentReceiver) {
                                if (rec.getClass().getClassLoader() != ClassLoader.getSystemClassLoader()) {
                                    ReceiverWrapper wrapper = new ReceiverWrapper(context, rec);
                                    LoadedApk.ReceiverDispatcher.mReceiver.set(lrd, wrapper);
                                    receiverMap.put(receiverList, wrapper);
                                    registerReceiver(receiverList.asBinder(), filter);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
