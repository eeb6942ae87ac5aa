/*
 * Sets up and holds the per-process state of a sandboxed app process, and acts as the callback
 * stub the sandbox server calls into. After create, a process runs either init, which uses fixed
 * -1 ids, or initialize, which asks the sandbox content provider for an AltClientConfig and, when
 * one arrives, installs hooks and stores ids, package names and manager binders. The static
 * getters then read the one shared instance. Most incoming callbacks check the initialized flag
 * and forward to LocalServiceManager or LocalActivityService. Outgoing start requests travel as
 * content provider calls.
 */
package com.melvabex.sandbox.client;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.ixtatec.assistant.AccountTypeChecker;
import com.ixtatec.assistant.SelectorProviderHook;
import com.ixtatec.assistant.SandboxConfig;
import com.ixtatec.assistant.ProviderHelper;
import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.hook.AccountHooks;
import com.melvabex.sandbox.hook.DownloadNotifier;
import com.melvabex.sandbox.hook.LocalActivityService;
import com.melvabex.sandbox.hook.LocalServiceManager;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.hook.SyncProxy;
import com.melvabex.sandbox.hook2.AltHookInstaller;
import com.melvabex.sandbox.mirror.android.app.ActivityThread;
import com.melvabex.sandbox.mirror.android.ddm.DdmHandleAppName;
import com.melvabex.sandbox.mirror.android.ddm.DdmHandleAppNameJBMR1;
import com.melvabex.sandbox.mirror.android.net.ProxyJB;
import com.melvabex.sandbox.mirror.android.net.ProxyKK;
import com.melvabex.sandbox.mirror.android.net.ProxyLP;
import com.melvabex.sandbox.service.AltClientConfig;
import com.melvabex.sandbox.service.AltUser;
import com.melvabex.sandbox.service.PendingResultInfo;
import com.melvabex.sandbox.service.ProcessNaming;
import com.melvabex.sandbox.service.ServiceInitializer;

import java.util.List;

public class AltClient extends ClientCallback.ClientStub {
    /**
     * Starts true and is overwritten by applyRuntimeState; false makes handleGmsSupport disable
     * GMS account types.
     */
    private boolean supportsGms = true;

    /**
     * Set true only in installHooks when the hosted and core package names differ, and never
     * reset, so init leaves it false.
     */
    private boolean differentPackage = false;

    /**
     * Set true in installHooks' finally block even when hook setup threw, and at the end of init.
     */
    private volatile boolean initialized;

    /**
     * Replaced by every create call; the static getters dereference it directly, so they throw
     * NullPointerException until create has run.
     */
    private static AltClient instance;

    private String processName;

    private int vpid;

    private int vuid;

    private int uid;

    private int siGid;

    /**
     * Set by prepareForceStop and never cleared in this class.
     */
    private boolean stopping;

    private String corePackage;

    private String hostedPackage;

    private String initPackage;

    private Signature hostSignature;

    private Object activityThread;

    private AltUser altUser;

    private Context appContext;

    /**
     * Acquired only in installHooks, so after init it stays null and every outgoing request takes
     * the ProviderHelper.callProvider path.
     */
    private ContentProviderClient providerClient;

    private AltClient(int pid) {
        vpid = pid;
    }


    /**
     * Only a non-negative pid captures the current ActivityThread through the mirror; with pid -1
     * getActivityThread returns null.
     */
    public static AltClient create(int pid) {
        instance = new AltClient(pid);
        if (pid > -1) {
            instance.activityThread = ActivityThread.currentActivityThread.invoke();
        }
        return instance;
    }

    /**
     * Linked to the activity manager binder in installHooks, so losing the server process ends
     * this process with exit status 0.
     */
    public static class DeathHandler implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            SandboxLog.info("<AltClient> %s commit to suicide due to AltServer died", getProcessName());
            System.exit(0);
        }
    }


    /**
     * The fields keep the processName exactly as passed; only the local copy may be rewritten
     * below.
     */
    private void applyRuntimeState(int vuid, int vpid, int uid, String processName,
                                    String hostedPackage, String initPackage,
                                    boolean supportGms, int sigid, Signature sig) {

        this.vuid = vuid;
        this.vpid = vpid;
        this.uid = uid;
        this.processName = processName;
        this.hostedPackage = hostedPackage;
        this.initPackage = initPackage;
        this.supportsGms = supportGms;
        this.siGid = sigid;
        this.hostSignature = sig;


        // The vpid-suffixed name is used only for argv0 and the DDM app name, not stored in the
        // processName field.
        if (SandboxConfig.vpidProcessNames) {
            processName = ProcessNaming.forVpid(processName, vpid);
        }

        // Skipped when vuid is negative, as in init, so the host process keeps its own name.
        if (this.vuid >= 0) {
            com.melvabex.sandbox.mirror.android.os.Process.setArgV0.invoke(processName);
            // From API 17 the DDM setter also takes a user id, passed here as 0.
            if (Build.VERSION.SDK_INT >= 17) {
                DdmHandleAppNameJBMR1.setAppName.invoke(processName, 0);
            } else {
                DdmHandleAppName.setAppName.invoke(processName);
            }
        }

        handleGmsSupport(supportGms);
    }


    /**
     * Order matters: capabilities and package comparison first, then the provider client, runtime
     * state, and the manager and hook setup. Any exception is logged and swallowed, and
     * initialized still becomes true, so callbacks are accepted even after a partial setup.
     */
    private void installHooks(Context context, AltClientConfig config) {
        try {
            if (config.capabilities != null) {
                SandboxPaths.applyCapabilities(config.capabilities);
            }

            if (!TextUtils.equals(config.hostedPackage, config.corePackage)) {
                differentPackage = true;
            }

            corePackage = config.corePackage;
            appContext = context;


            AltUser altUser = config.altUser;
            this.altUser = altUser;

            this.providerClient = ProviderHelper.acquireClient(context, SandboxConfig.processPrefix);

            // The uid argument is this object's current field, not a value from config.
            applyRuntimeState(config.vuid, config.vpid, uid, config.processName, config.hostedPackage, config.initPackage, config.isSupportGms, config.siGid, config.hostSignature);

            LocalActivityService.init(context, config.altActivityManager);

            DownloadNotifier.getInstance().attachServiceManager(config.altServiceManager);
            SandboxPaths.attachPackageManager(config.altPackageManager);
            LocalServiceManager.init(context);
            AccountHooks.initialize(config.altAccountManager);
            SyncProxy.initialize(config.altContentService);
            AltHookInstaller.install(context, config);
            LocalActivityService.getInstance().updateProviders(context);

            // linkToDeath throws RemoteException if the server binder is already dead; the catch
            // below logs it.
            config.altActivityManager.asBinder().linkToDeath(new DeathHandler(), 0);

            SelectorProviderHook.installSelectorProviderHook();

        } catch (Exception hookEx) {
            SandboxLog.info("hook exception", hookEx);
        } finally {
            initialized = true;
        }

    }

    private void handleGmsSupport(boolean isSupport) {
        if (!isSupport) {
            AccountTypeChecker.disableGms();
        }
    }

    /**
     * Always sends vpid. It adds vuid, process name and package name only when vuid >= 0 and both
     * strings are non-null. For example, vuid 0 with a null packageName sends vpid and info only.
     * An err_code of -1 exits the process, and any other value, including a missing key read as 0,
     * returns the "config" parcelable. The result is null when the provider gives no bundle.
     */
    private AltClientConfig fetchConfig(Context context, int vuid, String packageName,
                                         String processName) {
        AltClientConfig config = null;
        Uri data = Uri.parse("content://" + SandboxConfig.processPrefix);
        Bundle bundle = new Bundle();
        bundle.putInt("vpid", vpid);
        if (vuid >= 0 && processName != null && packageName != null) {
            bundle.putInt("vuid", vuid);
            bundle.putString("process_name", processName);
            bundle.putString("package_name", packageName);
        }
        // Carries the real OS pid together with this stub so the server can reach back into this
        // process.
        AltClientInfo info = new AltClientInfo(android.os.Process.myPid(), getInstance());
        bundle.putParcelable("info", info);
        Bundle result = ProviderHelper.callProvider(context, data, "_sandbox_|_initprocess_", null, bundle);
        if (result != null) {
            // Without the app class loader, getParcelable could not unmarshal AltClientConfig.
            result.setClassLoader(context.getClassLoader());
            int errCode = result.getInt("err_code", 0);
            switch (errCode) {
                case -1:
                    System.exit(0);
                    break;
                default:
                    config = result.getParcelable("config");
                    break;
            }
        }
        return config;
    }

    public static AltClient getInstance() {
        return instance;
    }

    /**
     * ContentProviderClient.call exists only from API 17. If the direct call throws, the request
     * is retried once through ProviderHelper. The result is the "intent" parcelable from the
     * reply, or null if there is no reply.
     */
    public Intent startActivity(Context context, int vuid, Intent sharedIntent) {
        Intent intent = null;
        Uri uri = Uri.parse("content://" + SandboxConfig.processPrefix);
        Bundle params = new Bundle();
        params.putInt("vuid", vuid);
        params.putParcelable("intent", sharedIntent);
        Bundle bundle = null;
        if (Build.VERSION.SDK_INT >= 17 && this.providerClient != null) {
            try {
                bundle = this.providerClient.call("_sandbox_|_start_activity_", null, params);
            } catch (Exception ex) {
                ex.printStackTrace();
                bundle = ProviderHelper.callProvider(context, uri, "_sandbox_|_start_activity_", null, params);
            }
        } else {
            bundle = ProviderHelper.callProvider(context, uri, "_sandbox_|_start_activity_", null, params);
        }
        if (bundle != null) {
            bundle.setClassLoader(context.getClassLoader());
            intent = bundle.getParcelable("intent");
        }
        return intent;
    }

    /**
     * Same transport and fallback as startActivity, but any reply is ignored.
     */
    public void startService(Context context, int vuid, Intent sharedIntent) {
        Uri uri = Uri.parse("content://" + SandboxConfig.processPrefix);
        Bundle params = new Bundle();
        params.putInt("vuid", vuid);
        params.putParcelable("intent", sharedIntent);
        if (Build.VERSION.SDK_INT >= 17 && this.providerClient != null) {
            try {
                providerClient.call("_sandbox_|_start_service_", null, params);
            } catch (Exception ex) {
                ex.printStackTrace();
                ProviderHelper.callProvider(context, uri, "_sandbox_|_start_service_", null, params);
            }
        } else {
            ProviderHelper.callProvider(context, uri, "_sandbox_|_start_service_", null, params);
        }
    }

    /**
     * The receiver is added only when non-null. The result is the reply's "result" boolean, and
     * false when there is no reply or the key is missing.
     */
    public boolean launchActivityFromHistory(Context context, int vuid, String packageName,
                                              ResultReceiver callback) {
        boolean launchStatus = false;
        Uri uri = Uri.parse("content://" + SandboxConfig.processPrefix);
        Bundle param = new Bundle();
        param.putInt("vuid", vuid);
        param.putString("package_name", packageName);
        if (callback != null) {
            param.putParcelable("receiver", callback);
        }
        Bundle result = null;

        if (Build.VERSION.SDK_INT >= 17 && this.providerClient != null) {
            try {
                result = providerClient.call("_sandbox_|_launch_activity_from_history_", null, param);
            } catch (Exception ex) {
                ex.printStackTrace();
                result = ProviderHelper.callProvider(context, uri, "_sandbox_|_launch_activity_from_history_", null, param);
            }
        } else {
            result = ProviderHelper.callProvider(context, uri, "_sandbox_|_launch_activity_from_history_", null, param);
        }
        if (result != null) {
            launchStatus = result.getBoolean("result", false);
        }
        return launchStatus;
    }

    /**
     * Uses the same monitor as initialize, so a callback that arrives during initialization waits
     * for it, then throws if config could not be fetched.
     */
    private void checkInitialized() {
        synchronized (this) {
            if (!initialized) {
                throw new RuntimeException("Alt Process not initialized!");
            }
        }
    }


    @Override
    public int prepareForceStop() {
        checkInitialized();
        SandboxLog.info("<prepareForceStop> AltClient %s prepare to stop self",
                getProcessName());
        // Set before forwarding, so isStopping is already true while LocalServiceManager prepares.
        stopping = true;
        LocalServiceManager.getInstance().prepareForceStop();
        // Always returns 0 once the initialized check passes.
        return 0;
    }

    @Override
    public boolean checkComponent(ComponentName component, int inputUid) {
        checkInitialized();
        return LocalServiceManager.getInstance().checkComponent(component, inputUid);
    }

    @Override
    public List getRunningServices() {
        checkInitialized();
        return LocalServiceManager.getInstance().getRunningServices();
    }

    @Override
    public int checkService(String serviceName) {
        checkInitialized();
        return LocalServiceManager.getInstance().checkService(serviceName);
    }

    @Override
    public IBinder getProvider(ProviderInfo info) {
        checkInitialized();
        return LocalActivityService.getInstance().getProviderBinder(info);
    }

    @Override
    public void bindService(ComponentName component, PendingResultInfo pendingResultInfo,
                             Intent service) {
        checkInitialized();
        LocalActivityService.getInstance().dispatchReceiver(component, pendingResultInfo, service);
    }


    /**
     * Host-side setup that needs no config: all ids are -1, no process renaming, GMS stays
     * supported, and the hook installer runs only from API 21. The initialized flag is set without
     * the lock.
     */
    public void init(Context context) {
        appContext = context;
        corePackage = context.getPackageName();
        applyRuntimeState(-1, -1, -1, context.getPackageName(), context.getPackageName(), null, true, -1, null);
        ServiceInitializer.init(context.getApplicationContext());

        if (Build.VERSION.SDK_INT >= 21) {
            AltHookInstaller.installForHost(context);
        }
        initialized = true;
    }

    @Override
    public void unregisterBinder(IBinder binder) {
        checkInitialized();
        LocalActivityService.getInstance().finishActivityAsync(binder);
    }

    @Override
    public void registerService(ClientCallback callback, IBinder service) {
        checkInitialized();
        LocalServiceManager.getInstance().registerService(callback, service);
    }

    @Override
    public void registerServiceComponent(ClientCallback callback, IBinder service,
                                          ComponentName name) {
        checkInitialized();
        LocalServiceManager.getInstance().registerServiceComponent(name, callback, service);
    }

    @Override
    public void dispatchIntent(String packageName, IBinder token, Intent newIntent) {
        checkInitialized();
        LocalActivityService.getInstance().scheduleNewIntent(packageName, token, newIntent);
    }


    /**
     * No initialized check. API 18 and below use the three-argument setter, API 19 passes an empty
     * PAC string, and later versions pass pacFileUrl. Failures are logged and not rethrown.
     */
    @Override
    public void setHttpProxy(String host, String port, String exclude, Uri pacFileUrl) {
        try {
            SandboxLog.debug("<setHttpProxy> host is %s:%s", host, port);
            if (Build.VERSION.SDK_INT <= 18) {
                ProxyJB.setHttpProxySystemProperty.invoke(host, port, exclude);
            } else if (Build.VERSION.SDK_INT == 19) {
                ProxyKK.setHttpProxySystemProperty.invoke(host, port, exclude, "");
            } else {
                ProxyLP.setHttpProxySystemProperty.invoke(host, port, exclude, pacFileUrl);
            }
            SandboxLog.debug("<setHttpProxy> system host is " + System.getProperty("http.proxyHost"));
        } catch (Exception e) {
            SandboxLog.error("<setHttpProxy> exception ...");
        }
    }

    /**
     * Forwards token, intent and options to LocalActivityService.startActivity and returns its
     * result.
     */
    @Override
    public boolean deliverBinding(IBinder token, Intent binding, Bundle options) {
        checkInitialized();
        return LocalActivityService.getInstance().startActivity(token, binding, options);
    }


    /**
     * Forwards the whole intent array to LocalActivityService.startActivities with the given
     * token.
     */
    @Override
    public boolean deliverBindings(IBinder avoid, Intent[] targets, Bundle options) {
        checkInitialized();
        return LocalActivityService.getInstance().startActivities(avoid, targets, options);
    }

    /**
     * Exits at once, without the initialized check.
     */
    @Override
    public void killProcess() {
        System.exit(0);
    }


    public static int getVuid() {
        return instance.vuid;
    }

    public static int getUid() {
        return instance.uid;
    }

    public static int getVpid() {
        return instance.vpid;
    }

    public static String getProcessName() {
        return instance.processName;
    }

    public static AltUser getAltUser() {
        return instance.altUser;
    }

    public static String getHostedPackage() {
        return instance.hostedPackage;
    }

    public static String getInitPackage() {
        return instance.initPackage;
    }

    public static Object getActivityThread() {
        return instance.activityThread;
    }

    public static boolean isSupportsGms() {
        return instance.supportsGms;
    }

    public static String getCorePackage() {
        return instance.corePackage;
    }

    public static boolean isStopping() {
        return instance.stopping;
    }

    public static boolean isDifferentPackage() {
        return instance.differentPackage;
    }

    /**
     * Unlike the other getters, returns null when create has not run yet.
     */
    public static Context getAppContext() {
        if (instance == null) {
            return null;
        }
        return instance.appContext;
    }

    public static int getSiGid() {
        return instance.siGid;
    }


    public boolean isInitialized() {
        synchronized (this) {
            return initialized;
        }
    }

    public static Signature getHostSignature() {
        return instance.hostSignature;
    }

    /**
     * Fetches config only while uninitialized. A null config leaves the flag false so a later call
     * can try again, and a repeat call after success returns true without any new provider call.
     */
    public boolean initialize(Context context, int vuid, String packageName, String processName) {
        synchronized (this) {
            if (!initialized) {
                AltClientConfig config = fetchConfig(context, vuid, packageName, processName);
                if (config != null) {
                    installHooks(context, config);
                }
            }
            return initialized;
        }
    }
}
