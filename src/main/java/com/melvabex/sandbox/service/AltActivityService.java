package com.melvabex.sandbox.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Pair;

import com.ixtatec.assistant.CrashManager;
import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.SandboxManager;
import com.melvabex.sandbox.c.proxy.ActivityProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The engine's activity manager (AltActivityManager) in the host's main process, handed to each
 * guest in its AltClientConfig. Processes, jobs, services, providers and notifications go on to
 * SandboxEngine; it keeps only what guests read back: activity records, running services and
 * their connections, component states, binders and notifications, per sandbox user. The guests
 * run in the host's stub processes, under the host's uid and pid.
 */
public class AltActivityService extends Binder implements AltActivityManager {
    /** An activity a guest runs: whose, in which task, started by whom. */
    private static class ActivityRecord {
        int vuid;
        ComponentName component;
        int taskId;
        String callingPackage;
        Intent intent;
    }

    private final SandboxEngine engine;
    private final Context context;
    /** activity token -> record, in start order */
    private final Map<IBinder, ActivityRecord> activities = new LinkedHashMap<>();
    /** started services, per vuid */
    private final Map<Integer, Set<ComponentName>> services = new HashMap<>();
    /** service connection -> [vuid, component] */
    private final Map<IBinder, Pair<Integer, ComponentName>> connections = new HashMap<>();
    /** vuid (-1: every user) -> component -> enabled state */
    private final Map<Integer, Map<ComponentName, Integer>> componentStates = new HashMap<>();
    /** a guest's binder or pending intent target -> the package it belongs to */
    private final Map<IBinder, String> binders = new HashMap<>();
    private final List<AltNotificationRecord> notifications = new ArrayList<>();

    public AltActivityService(SandboxEngine engine) {
        this.engine = engine;
        this.context = engine.getContext();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private AltPackageManager packages() {
        return engine.getPackageManager();
    }

    /** 1 when the engine has the activity of token, 0 when not. */
    @Override
    public synchronized int checkTokenState(int vpid, IBinder token, int code, boolean flag) {
        return activities.containsKey(token) ? 1 : 0;
    }

    /** A sandbox package runs under the host's uid; 0 for any other. */
    @Override
    public int getPackageId(String packageName) {
        return packages().isInstalled(packageName) ? Process.myUid() : 0;
    }

    @Override
    public int scheduleJob(int vuid, String packageName, int jobId, String className, PersistableBundle extras) {
        return engine.scheduleJob(vuid, packageName, jobId, className, extras);
    }

    @Override
    public JobInfo getPendingJob(int vuid, String packageName, int jobId) {
        for (JobInfo job : getAllJobs(vuid, packageName)) {
            if (job.getId() == jobId) {
                return job;
            }
        }
        return null;
    }

    /** The app's pending jobs as it scheduled them: its own ids, its job service, its extras. */
    @Override
    public List<JobInfo> getAllJobs(int vuid, String packageName) {
        List<JobInfo> jobs = new ArrayList<>();
        for (JobInfo host : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            Pair<AltJobManager.JobId, AltJobManager.JobConfig> job = engine.getJob(host.getId());
            if (job != null && job.first.vuid == vuid && job.first.packageName.equals(packageName)) {
                jobs.add(new JobInfo.Builder(job.first.jobId, new ComponentName(packageName, job.second.className))
                        .setExtras(host.getExtras()).build());
            }
        }
        return jobs;
    }

    /** jobId is the host job id scheduleJob handed back. */
    @Override
    public void cancelJob(int jobId) {
        Pair<AltJobManager.JobId, AltJobManager.JobConfig> job = engine.getJob(jobId);
        if (job != null) {
            engine.cancelJob(job.first.vuid, job.first.packageName, job.first.jobId);
        }
    }

    /** Guests hold the host's permissions. */
    @Override
    public int checkPermission(int vuid, String permission, int pid, int uid) {
        return context.checkPermission(permission, pid, uid);
    }

    @Override
    public int queryPermission(int vuid, String uri, String permission, boolean readOnly, String token) {
        return permission == null ? PackageManager.PERMISSION_GRANTED : context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** The package that started the activity whose token is named. */
    @Override
    public synchronized String getCallingPackage(int vuid, int uid, String token) {
        for (Map.Entry<IBinder, ActivityRecord> entry : activities.entrySet()) {
            if (entry.getValue().vuid == vuid && String.valueOf(entry.getKey()).equals(token)) {
                return entry.getValue().callingPackage;
            }
        }
        return null;
    }

    /** Remembers which package created the pending intent (getPendingIntentCreator). */
    @Override
    public PendingIntent getPendingIntent(int vuid, String packageName, int requestCode, String tag, PendingIntent intent) {
        IBinder target = PendingIntentData.getTarget(intent);
        if (target != null) {
            registerPackageBinder(target, packageName, 0);
        }
        return intent;
    }

    /** Guest receivers get their broadcasts through the host's carrier (SandboxEngine.sendBroadcast): no list to keep. */
    @Override
    public void registerReceiver(int vuid, IBinder client, IBinder receiver, IntentFilter filter) {
    }

    /** The guest process of the package exited on its own: the engine forgets it. */
    @Override
    public void updateTask(int vuid, int vpid, String packageName) {
        stopApplication(vuid, packageName);
    }

    @Override
    public void clearPackageData(int vuid, int uid, String packageName, String versionName) {
        clearApplicationData(vuid, packageName);
    }

    @Override
    public synchronized void stopServiceRaw(int vuid, String packageName, String className, int taskId) {
        stopComponent(vuid, null, new ComponentName(packageName, className));
    }

    @Override
    public ParceledListSlice<ActivityManager.RecentTaskInfo> getRecentTasks(int vuid, int userId, int flags) {
        List<ActivityManager.RecentTaskInfo> recent = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : tasks(vuid, Integer.MAX_VALUE)) {
            ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
            info.id = info.persistentId = info.taskId = task.taskId;
            info.baseIntent = task.baseIntent;
            info.baseActivity = task.baseActivity;
            info.topActivity = task.topActivity;
            info.numActivities = task.numActivities;
            recent.add(info);
        }
        return new ParceledListSlice<>(recent);
    }

    /** Guest alarms are set on the host's alarm manager by the hook in the guest, which cancels them there. */
    @Override
    public void cancelAlarm(int vuid, long alarmId, String packageName, String className) {
    }

    @Override
    public synchronized void stopApplication(int vuid, String packageName) {
        activities.values().removeIf(r -> r.vuid == vuid && r.component.getPackageName().equals(packageName));
        Set<ComponentName> started = services.get(vuid);
        if (started != null) {
            started.removeIf(c -> c.getPackageName().equals(packageName));
        }
        connections.values().removeIf(c -> c.first == vuid && c.second.getPackageName().equals(packageName));
        engine.forceStop(vuid, packageName);
    }

    /** One process per running game of vuid, in the host's stub process. */
    @Override
    public ParceledListSlice<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int vuid) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String packageName : packages().getInstalledPackageNames(vuid)) {
            if (engine.isAppRunning(vuid, packageName)) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, Process.myPid(), new String[]{packageName});
                info.uid = Process.myUid();
                info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                processes.add(info);
            }
        }
        return new ParceledListSlice<>(processes);
    }

    @Override
    public synchronized ParceledListSlice<ActivityManager.RunningServiceInfo> getRunningServices(int vuid, int maxNum) {
        List<ActivityManager.RunningServiceInfo> result = new ArrayList<>();
        Set<ComponentName> running = new LinkedHashSet<>(services.containsKey(vuid) ? services.get(vuid) : new HashSet<ComponentName>());
        for (Pair<Integer, ComponentName> connection : connections.values()) {
            if (connection.first == vuid) {
                running.add(connection.second);
            }
        }
        for (ComponentName component : running) {
            if (result.size() >= maxNum) {
                break;
            }
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = component;
            info.process = component.getPackageName();
            info.pid = Process.myPid();
            info.uid = Process.myUid();
            info.started = services.containsKey(vuid) && services.get(vuid).contains(component);
            for (Pair<Integer, ComponentName> connection : connections.values()) {
                if (connection.first == vuid && connection.second.equals(component)) {
                    info.clientCount++;
                }
            }
            result.add(info);
        }
        return new ParceledListSlice<>(result);
    }

    @Override
    public synchronized void addActivityRecord(int vuid, IBinder client, IBinder token, ComponentName component, int flags, int launchMode, String affinity,
                                               String callingPackage, int taskId, Intent sourceIntent, int requestCode, int theme, int sourceFlags) {
        ActivityRecord record = new ActivityRecord();
        record.vuid = vuid;
        record.component = component;
        record.taskId = taskId;
        record.callingPackage = callingPackage;
        record.intent = sourceIntent;
        activities.put(token, record);
    }

    @Override
    public synchronized void stopAllServices(int vuid) {
        services.remove(vuid);
    }

    /** A guest service was created in its process. */
    @Override
    public synchronized void startComponent(int vuid, IBinder client, ComponentName component) {
        if (!services.containsKey(vuid)) {
            services.put(vuid, new LinkedHashSet<ComponentName>());
        }
        services.get(vuid).add(component);
    }

    @Override
    public synchronized void stopComponent(int vuid, IBinder client, ComponentName component) {
        if (services.containsKey(vuid)) {
            services.get(vuid).remove(component);
        }
    }

    @Override
    public void startServiceByName(int vuid, int vpid, String packageName, String className) {
        engine.startServiceAsUser(vuid, new Intent().setClassName(packageName, className));
    }

    /** type 0: the guest died of an uncaught exception (stack): a crash report, and the game is stopped. */
    @Override
    public void setPackageState(int vuid, String packageName, String stack, int type) {
        if (type != 0) {
            return;
        }
        boolean hasActivity;
        synchronized (this) {
            hasActivity = false;
            for (ActivityRecord record : activities.values()) {
                hasActivity |= record.vuid == vuid && record.component.getPackageName().equals(packageName);
            }
        }
        CrashManager.getInstance(context).reportCrash(vuid, packageName, stack, 0, hasActivity);
        if (SandboxEngine.getServiceCallback() != null) {
            SandboxEngine.getServiceCallback().onCrashed(packageName, false);
        }
        stopApplication(vuid, packageName);
    }

    @Override
    public IBinder getContentProvider(int vuid, ProviderInfo info) {
        return engine.acquireProvider(vuid, info);
    }

    /**
     * The intent a guest starts: a sandbox activity of vuid rides in the stub activity of its
     * package's guest process (as SandboxEngine.startActivity sends it); any other goes as it is.
     */
    @Override
    public Intent prepareActivityIntent(int vuid, IBinder client, IBinder token, String pluginPackage, String pluginProcess, Intent intent,
                                        ActivityInfo info, Bundle options, int vpid) {
        if (info == null || !packages().isInstalled(vuid, info.packageName)) {
            return intent;
        }
        return engine.stubIntent(ActivityProxy.stubName(engine.prepareProcess(info.packageName)), vuid, info.packageName,
                new Intent(intent).setClassName(info.packageName, info.name));
    }

    @Override
    public int getUidForApp(int vuid, String packageName, int uid) {
        return packages().isInstalled(vuid, packageName) ? Process.myUid() : uid;
    }

    /** Broadcasts reach guests unordered through the host's carrier: there is no next receiver to go on to. */
    @Override
    public void finishReceiver(int vuid, IBinder client, PendingResultInfo pendingResult) {
    }

    @Override
    public Intent[] prepareActivities(int vuid, IBinder client, IBinder token, Intent[] intents, ActivityInfo[] infos, Bundle options) {
        Intent[] prepared = new Intent[intents.length];
        for (int i = 0; i < intents.length; i++) {
            prepared[i] = prepareActivityIntent(vuid, client, token, null, null, intents[i], infos[i], options, -1);
        }
        return prepared;
    }

    /** For every sandbox user. */
    @Override
    public void setComponentState(ComponentName component, int state) {
        setComponentEnabledSetting(-1, component.getPackageName(), component, state);
    }

    /** True when the component's state changed. */
    @Override
    public synchronized boolean setComponentEnabledSetting(int vuid, String packageName, ComponentName component, int enabled) {
        if (!componentStates.containsKey(vuid)) {
            componentStates.put(vuid, new HashMap<ComponentName, Integer>());
        }
        Integer old = componentStates.get(vuid).put(component, enabled);
        return old == null || old != enabled;
    }

    @Override
    public void setComponentEnabled(int vuid, ComponentName component, boolean enabled) {
        setComponentEnabledSetting(vuid, component.getPackageName(), component,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /** A binder a guest registered, or a pending intent's target: the host's uid; -1 for one the engine does not know. */
    @Override
    public synchronized int getTokenUid(IBinder token) {
        return binders.containsKey(token) ? Process.myUid() : -1;
    }

    /** 1 when the service was started, 0 when not. */
    @Override
    public int startServiceInProcess(int vuid, String processName, String packageName, String className) {
        return engine.startServiceAsUser(vuid, new Intent().setClassName(packageName, className)) != null ? 1 : 0;
    }

    @Override
    public ParceledListSlice<ActivityManager.RunningTaskInfo> getRunningTasks(int vuid, int maxNum) {
        return new ParceledListSlice<>(tasks(vuid, maxNum));
    }

    /** The tasks of vuid, most recent first, from the activity records. */
    private synchronized List<ActivityManager.RunningTaskInfo> tasks(int vuid, int maxNum) {
        Map<Integer, ActivityManager.RunningTaskInfo> tasks = new LinkedHashMap<>();
        for (ActivityRecord record : activities.values()) {
            if (record.vuid != vuid) {
                continue;
            }
            ActivityManager.RunningTaskInfo task = tasks.get(record.taskId);
            if (task == null) {
                task = new ActivityManager.RunningTaskInfo();
                task.id = task.taskId = record.taskId;
                task.baseActivity = record.component;
                task.baseIntent = record.intent;
                tasks.put(record.taskId, task);
            }
            task.topActivity = record.component;
            task.numActivities++;
        }
        List<ActivityManager.RunningTaskInfo> result = new ArrayList<>(tasks.values());
        Collections.reverse(result);
        return result.size() > maxNum ? result.subList(0, maxNum) : result;
    }

    @Override
    public void vibrate(long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && pattern != null) {
            vibrator.vibrate(pattern, -1);
        }
    }

    @Override
    public synchronized void bindServiceConnection(int vuid, IBinder client, IBinder connection, int pid, ComponentName component) {
        connections.put(connection, Pair.create(vuid, component));
    }

    /**
     * Posted by the engine's notification service under the user's and package's tag, unless the
     * game's notifications are turned off for vuid; the record is kept for getNotificationRecord.
     */
    @Override
    public AltNotificationRecord enqueueNotification(int vuid, String packageName, int id, String tag, Notification notification,
                                                     ComponentName component, IBinder token) {
        AltPackage pkg = packages().getPackage(packageName);
        AltPackage.UserState state = pkg == null ? null : pkg.getUserState(vuid);
        if (state != null && !state.notificationEnabled) {
            return null;
        }
        engine.getNotificationService().enqueueNotification(vuid, packageName, id, tag, notification, null, null);
        AltNotificationRecord record = new AltNotificationRecord();
        record.vuid = vuid;
        record.packageName = packageName;
        record.id = id;
        record.tag = tag;
        record.notification = notification;
        synchronized (this) {
            AltNotificationRecord old = getNotificationRecord(vuid, tag, id, packageName);
            if (old != null) {
                notifications.remove(old);
            }
            notifications.add(record);
        }
        return record;
    }

    @Override
    public synchronized void unbindService(int vuid, IBinder client, IBinder connection) {
        connections.remove(connection);
    }

    /** The host's uid is every sandbox package's. */
    @Override
    public String[] getPackagesForUid(int uid) {
        if (uid != Process.myUid()) {
            return null;
        }
        Set<String> names = new TreeSet<>();
        for (int userId : packages().getUserIds()) {
            names.addAll(packages().getInstalledPackageNames(userId));
        }
        return names.toArray(new String[0]);
    }

    /** Stops the game and empties its data (SandboxManager.computeFreedSpace). */
    @Override
    public void clearApplicationData(int vuid, String packageName) {
        if (packages().isInstalled(vuid, packageName)) {
            stopApplication(vuid, packageName);
            SandboxManager.computeFreedSpace(context, vuid, packageName);
        }
    }

    @Override
    public synchronized void releaseBinder(IBinder token) {
        binders.remove(token);
    }

    @Override
    public synchronized String getPendingIntentCreator(IBinder target) {
        return binders.get(target);
    }

    @Override
    public synchronized void registerPackageBinder(IBinder token, String packageName, int flag) {
        binders.put(token, packageName);
    }

    @Override
    public void unregisterBinder(IBinder token) {
        releaseBinder(token);
    }

    /** False for a component turned off for vuid or for every user. */
    @Override
    public synchronized boolean canStartIntent(int vuid, Intent intent) {
        ComponentName component = intent.getComponent();
        for (int user : new int[]{vuid, -1}) {
            Map<ComponentName, Integer> states = componentStates.get(user);
            Integer state = states == null || component == null ? null : states.get(component);
            if (state != null && state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return false;
            }
        }
        return true;
    }

    /** An activity or receiver of the guest is gone. */
    @Override
    public synchronized void removeBinderRecord(int vuid, IBinder client, IBinder token) {
        activities.remove(token);
    }

    @Override
    public synchronized AltNotificationRecord getNotificationRecord(int vuid, String tag, int id, String packageName) {
        for (AltNotificationRecord record : notifications) {
            if (record.vuid == vuid && record.id == id && TextUtils.equals(record.tag, tag) && record.packageName.equals(packageName)) {
                return record;
            }
        }
        return null;
    }

    /** The host has no launcher background for shortcut icons. */
    @Override
    public int getLauncherIconRes() {
        return 0;
    }

    /** Nothing in the engine acts on a guest's status: it is only logged. */
    @Override
    public void notifyStatus(int status) {
        SandboxLog.info("guest status %d", status);
    }
}
