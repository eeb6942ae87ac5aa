package com.melvabex.sandbox.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.melvabex.sandbox.SandboxEnv;
import com.melvabex.sandbox.c.proxy.ActivityProxy;
import com.melvabex.sandbox.c.proxy.ServiceProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's server side in the host's main process: owns the package manager, hands guest
 * components to the stub proxies (a guest activity runs in ActivityProxy$P0.., a service in
 * ServiceProxy$P0..), keeps which package runs in which guest process and reports events to the
 * app's callback.
 */
public class SandboxEngine {
    public static final String EXTRA_TARGET_INTENT = "_sandbox_|_intent_";
    public static final String EXTRA_USER_ID = "_sandbox_|_user_id_";
    public static final String EXTRA_PACKAGE = "_sandbox_|_package_";
    private static SandboxEngine instance;
    private static ServiceCallback serviceCallback;
    private final Context context;
    private final AltPackageManager packageManager;
    /** package -> guest process index it runs in */
    private final Map<String, Integer> processes = new HashMap<>();

    private SandboxEngine(Context context) {
        this.context = context;
        this.packageManager = new AltPackageManager(context);
    }

    /**
     * One engine per application; a new application (as in each Robolectric test) gets a new one.
     */
    public static synchronized SandboxEngine getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SandboxEngine(app);
            com.ixtatec.assistant.CrashManager.getInstance(app).setSandboxService(instance);
        }
        return instance;
    }

    public static SandboxEngine get(Context context) {
        return getInstance(context);
    }

    public static void registerCallback(ServiceCallback callback) {
        serviceCallback = callback;
    }

    public static ServiceCallback getServiceCallback() {
        return serviceCallback;
    }

    public Context getContext() {
        return context;
    }

    public AltPackageManager getPackageManager() {
        return packageManager;
    }

    public AltPackageManager getAltPackageManager() {
        return packageManager;
    }

    /**
     * The guest process a package runs in; a package not running gets the next free index.
     */
    public synchronized int prepareProcess(String packageName) {
        Integer index = processes.get(packageName);
        if (index == null) {
            index = 0;
            while (processes.containsValue(index)) {
                index++;
            }
            processes.put(packageName, index);
            if (serviceCallback != null) {
                serviceCallback.onAppProcessStart(packageName);
            }
        }
        return index;
    }

    public synchronized boolean isAppRunning(String packageName) {
        return processes.containsKey(packageName);
    }

    /**
     * Forgets the package's guest process; the process itself is killed by the hook layer in it.
     */
    public synchronized void forceStop(int userId, String packageName) {
        Integer index = processes.remove(packageName);
        clients.remove(index);
        if (index != null && serviceCallback != null) {
            serviceCallback.onAppExit(packageName);
        }
    }

    /**
     * Starts a guest activity: the real intent rides in the stub activity of the package's guest
     * process, where the engine's instrumentation swaps it for the game's own activity.
     */
    public boolean startActivity(int userId, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !packageManager.isInstalled(userId, component.getPackageName())) {
            return false;
        }
        Intent stub = stubIntent(ActivityProxy.stubName(prepareProcess(component.getPackageName())), userId, component.getPackageName(), intent);
        stub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(stub);
        if (serviceCallback != null) {
            serviceCallback.onPackageStart(component.getPackageName());
        }
        return true;
    }

    /**
     * Starts a guest service through the stub service of its guest process. The intent must name
     * a service of a package installed for userId.
     */
    public ComponentName startServiceAsUser(int userId, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !hasService(userId, component)) {
            return null;
        }
        return context.startService(stubIntent(ServiceProxy.stubName(prepareProcess(component.getPackageName())), userId, component.getPackageName(), intent));
    }

    /** The intent that carries target, a component of packageName for userId, into the host's stub stubClass. */
    Intent stubIntent(String stubClass, int userId, String packageName, Intent target) {
        Intent stub = new Intent();
        stub.setClassName(context.getPackageName(), stubClass);
        stub.putExtra(EXTRA_TARGET_INTENT, target);
        stub.putExtra(EXTRA_USER_ID, userId);
        stub.putExtra(EXTRA_PACKAGE, packageName);
        return stub;
    }

    private boolean hasService(int userId, ComponentName component) {
        PackageInfo info = packageManager.getPackageInfo(userId, component.getPackageName(), PackageManager.GET_SERVICES);
        if (info == null || info.services == null) {
            return false;
        }
        for (ServiceInfo service : info.services) {
            if (component.getClassName().equals(service.name)) {
                return true;
            }
        }
        return false;
    }

    public int getSandboxId() {
        return SandboxEnv.getProcessIndex();
    }

    // ---- crash reports (CrashManager) ----

    /**
     * A guest process as the crash manager sees it.
     */
    public static class ProcessRecord {
        public int userId;
        public String packageName;
    }

    /**
     * The guests run in the app's own stub processes and no pid is kept per guest, so a crash
     * notice from another pid maps to no game.
     */
    public ProcessRecord findProcessRecord(int pid) {
        return null;
    }

    /**
     * Whether the engine itself killed the process of that pid: it kills none.
     */
    public boolean wasKilled(int pid) {
        return false;
    }

    /**
     * One line per running game: its package and the stub process it runs in.
     */
    public synchronized String getActivityStackDump() {
        StringBuilder dump = new StringBuilder();
        for (Map.Entry<String, Integer> entry : processes.entrySet()) {
            dump.append(entry.getKey()).append(" :p").append(entry.getValue()).append('\n');
        }
        return dump.toString();
    }

    public static final String ACTION_GUEST_BROADCAST = "_sandbox_|_broadcast_";
    private SandboxService notificationService;

    public synchronized SandboxService getNotificationService() {
        if (notificationService == null) {
            notificationService = new SandboxService(context);
        }
        return notificationService;
    }

    /**
     * Binds a service for userId: a device service directly, a guest service through the stub
     * service of its guest process.
     */
    public boolean bindService(int userId, ServiceInfo serviceInfo, Intent intent, android.content.ServiceConnection connection, int flags) {
        if (!packageManager.isInstalled(userId, serviceInfo.packageName)) {
            return context.bindService(intent, connection, flags);
        }
        return context.bindService(stubIntent(ServiceProxy.stubName(prepareProcess(serviceInfo.packageName)), userId, serviceInfo.packageName, intent), connection, flags);
    }

    /**
     * Sends intent to the guests of userId: it rides, inside the host, in a broadcast only the
     * host receives (a system action may not be sent by an app).
     */
    public void sendBroadcast(int userId, Intent intent) {
        Intent carrier = new Intent(ACTION_GUEST_BROADCAST);
        carrier.setPackage(context.getPackageName());
        carrier.putExtra(EXTRA_TARGET_INTENT, intent);
        carrier.putExtra(EXTRA_USER_ID, userId);
        context.sendBroadcast(carrier);
    }

    /**
     * An account type now has accounts in the sandbox: as on a device, the users' accounts get the
     * syncs their settings allow.
     */
    public void onAccountTypeAdded(String accountType) {
        for (int userId : packageManager.getUserIds()) {
            getSyncService().requestSync(userId, null, null, new android.os.Bundle());
        }
    }

    public boolean isUserRunning(int userId) {
        for (int id : packageManager.getUserIds()) {
            if (id == userId) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppRunning(int userId, String packageName) {
        return packageManager.isInstalled(userId, packageName) && isAppRunning(packageName);
    }

    public ComponentName startService(int userId, Intent intent) {
        return startServiceAsUser(userId, intent);
    }
    private AltJobManager jobManager;

    private synchronized AltJobManager getJobManager() {
        if (jobManager == null) {
            jobManager = new AltJobManager(context);
        }
        return jobManager;
    }

    /**
     * A job an app of userId schedules: it runs on the host scheduler through JobProxy. Returns
     * the host job id.
     */
    public int scheduleJob(int userId, String packageName, int jobId, String className, android.os.PersistableBundle extras) {
        return getJobManager().scheduleJob(userId, packageName, jobId, className, extras);
    }

    public android.util.Pair<AltJobManager.JobId, AltJobManager.JobConfig> getJob(int hostJobId) {
        return getJobManager().getJob(hostJobId);
    }

    public void cancelJob(int userId, String packageName, int jobId) {
        getJobManager().cancelJob(userId, packageName, jobId);
    }

    /**
     * Binds the service intent names for userId (see the bindService above).
     */
    public boolean bindService(int userId, Intent intent, android.content.ServiceConnection connection, int flags) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = intent.getComponent().getPackageName();
        return bindService(userId, serviceInfo, intent, connection, flags);
    }

    /**
     * A running game is brought back: it stays in the guest process it runs in.
     */
    public void activatePackage(int userId, String packageName) {
        prepareProcess(packageName);
    }

    /**
     * After a launch that did not come up: forgets every guest process, so the next launch
     * starts afresh.
     */
    public synchronized void resetState() {
        for (String packageName : new java.util.ArrayList<>(processes.keySet())) {
            forceStop(0, packageName);
        }
    }

    /** guest process index -> the AltClient that attached from it */
    private final Map<Integer, com.melvabex.sandbox.client.AltClientInfo> clients = new HashMap<>();

    /**
     * A guest process asks who it is: the game that runs in guest process vpid (vuid, packageName
     * and processName when the process knows them) for the user it is installed for, and the
     * engine services it talks to. Null when no sandbox game runs there.
     */
    public AltClientConfig initProcess(int vpid, com.melvabex.sandbox.client.AltClientInfo info, int vuid, String packageName, String processName) {
        synchronized (this) {
            for (Map.Entry<String, Integer> entry : processes.entrySet()) {
                if (packageName == null && entry.getValue() == vpid) {
                    packageName = entry.getKey();
                }
            }
        }
        for (int id : packageManager.getUserIds()) {
            if (vuid < 0 && packageName != null && packageManager.isInstalled(id, packageName)) {
                vuid = id;
            }
        }
        if (packageName == null || vuid < 0 || !packageManager.isInstalled(vuid, packageName)) {
            return null;
        }
        synchronized (this) {
            processes.put(packageName, vpid);
            clients.put(vpid, info);
        }
        AltPackage.UserState state = packageManager.getPackage(packageName).getUserState(vuid);
        AltClientConfig config = new AltClientConfig();
        config.vuid = vuid;
        config.vpid = vpid;
        config.processName = processName != null ? processName : packageName;
        config.hostedPackage = context.getPackageName();
        config.initPackage = packageName;
        config.corePackage = context.getPackageName();
        config.isSupportGms = !state.noGmsFramework;
        config.altServiceManager = getNotificationService();
        config.altPackageManager = packageManager;
        config.altAccountManager = getAccountService();
        config.altActivityManager = getActivityService();
        config.altContentService = getSyncService();
        return config;
    }

    /**
     * Brings the game back: its launch activity, in its running task when it has one. receiver
     * (may be null) gets 0 when it was started, -1 when not.
     */
    public boolean launchActivityFromHistory(int userId, String packageName, android.os.ResultReceiver receiver) {
        Intent launch = packageManager.getLaunchIntentForPackage(userId, packageName);
        boolean started = launch != null && startActivity(userId, launch);
        if (receiver != null) {
            receiver.send(started ? 0 : -1, null);
        }
        return started;
    }

    /**
     * The binder of a guest content provider, from the guest process its package runs in; null
     * while no such process has attached.
     */
    public android.os.IBinder acquireProvider(int userId, android.content.pm.ProviderInfo info) {
        com.melvabex.sandbox.client.AltClientInfo client;
        synchronized (this) {
            Integer index = processes.get(info.packageName);
            client = index == null ? null : clients.get(index);
        }
        android.os.IInterface callback = client == null ? null : client.client.queryLocalInterface(com.melvabex.sandbox.client.ClientCallback.DESCRIPTOR);
        if (!(callback instanceof com.melvabex.sandbox.client.ClientCallback) || !packageManager.isInstalled(userId, info.packageName)) {
            return null;
        }
        try {
            return ((com.melvabex.sandbox.client.ClientCallback) callback).getProvider(info);
        } catch (android.os.RemoteException e) {
            return null;
        }
    }

    private com.melvabex.sandbox.account.AltAccountManager accountService;

    /**
     * The sandbox users' account service, which guests reach through AccountHooks; started on
     * first use.
     */
    public synchronized com.melvabex.sandbox.account.AltAccountManager getAccountService() {
        if (accountService == null) {
            accountService = new com.melvabex.sandbox.account.AltAccountManager(context, this, packageManager);
            accountService.init();
        }
        return accountService;
    }

    /**
     * startActivity from a guest's trampoline activity: with a result target the stub goes out from
     * caller in caller's task, so that FORWARD_RESULT hands the result on to whoever started caller.
     * The guest-side record of resultTo, options and resolvedType are not needed on the host.
     */
    public boolean startActivity(android.app.Activity caller, int userId, String resultWho, android.os.IBinder resultTo,
                                 com.melvabex.sandbox.hook.LocalActivityService.ActivityRecord record, android.os.Bundle options,
                                 Intent intent, String resolvedType, int requestCode) {
        ComponentName component = intent.getComponent();
        if (resultTo == null || component == null || !packageManager.isInstalled(userId, component.getPackageName())) {
            return startActivity(userId, intent);
        }
        Intent stub = stubIntent(ActivityProxy.stubName(prepareProcess(component.getPackageName())), userId, component.getPackageName(), intent);
        stub.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        caller.startActivity(stub, options);
        if (serviceCallback != null) {
            serviceCallback.onPackageStart(component.getPackageName());
        }
        return true;
    }

    private AltActivityService activityService;

    /**
     * The engine's activity manager the guests reach (AltClientConfig.altActivityManager).
     */
    public synchronized AltActivityService getActivityService() {
        if (activityService == null) {
            activityService = new AltActivityService(this);
        }
        return activityService;
    }

    private com.melvabex.sandbox.account.AltSyncManager syncService;

    /**
     * The sandbox users' sync service, which guests reach through SyncProxy; started on first use.
     */
    public synchronized com.melvabex.sandbox.account.AltSyncManager getSyncService() {
        if (syncService == null) {
            syncService = new com.melvabex.sandbox.account.AltSyncManager(context, this, packageManager);
            syncService.init();
        }
        return syncService;
    }
}
