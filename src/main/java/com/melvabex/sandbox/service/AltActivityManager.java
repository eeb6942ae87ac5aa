package com.melvabex.sandbox.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ParceledListSlice;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.PersistableBundle;
import android.os.RemoteException;

import java.util.List;

/**
 * The engine's activity manager as a guest process reaches it (handed over in the client config):
 * activity records and tasks, services, receivers, jobs, permissions, notifications and pending
 * intents of the sandbox, per sandbox user (vuid). client is the guest process's AltClient binder.
 */
public interface AltActivityManager extends IInterface {
    int checkTokenState(int vpid, IBinder token, int code, boolean flag) throws RemoteException;

    int getPackageId(String packageName) throws RemoteException;

    int scheduleJob(int vuid, String packageName, int jobId, String className, PersistableBundle extras) throws RemoteException;

    JobInfo getPendingJob(int vuid, String packageName, int jobId) throws RemoteException;

    List<JobInfo> getAllJobs(int vuid, String packageName) throws RemoteException;

    void cancelJob(int jobId) throws RemoteException;

    int checkPermission(int vuid, String permission, int pid, int uid) throws RemoteException;

    int queryPermission(int vuid, String uri, String permission, boolean readOnly, String token) throws RemoteException;

    String getCallingPackage(int vuid, int uid, String token) throws RemoteException;

    PendingIntent getPendingIntent(int vuid, String packageName, int requestCode, String tag, PendingIntent intent) throws RemoteException;

    void registerReceiver(int vuid, IBinder client, IBinder receiver, IntentFilter filter) throws RemoteException;

    void updateTask(int vuid, int vpid, String packageName) throws RemoteException;

    void clearPackageData(int vuid, int uid, String packageName, String versionName) throws RemoteException;

    void stopServiceRaw(int vuid, String packageName, String className, int taskId) throws RemoteException;

    ParceledListSlice<ActivityManager.RecentTaskInfo> getRecentTasks(int vuid, int userId, int flags) throws RemoteException;

    void cancelAlarm(int vuid, long alarmId, String packageName, String className) throws RemoteException;

    void stopApplication(int vuid, String packageName) throws RemoteException;

    ParceledListSlice<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int vuid) throws RemoteException;

    ParceledListSlice<ActivityManager.RunningServiceInfo> getRunningServices(int vuid, int maxNum) throws RemoteException;

    void addActivityRecord(int vuid, IBinder client, IBinder token, ComponentName component, int flags, int launchMode, String affinity,
                           String callingPackage, int taskId, Intent sourceIntent, int requestCode, int theme, int sourceFlags) throws RemoteException;

    void stopAllServices(int vuid) throws RemoteException;

    void startComponent(int vuid, IBinder client, ComponentName component) throws RemoteException;

    void stopComponent(int vuid, IBinder client, ComponentName component) throws RemoteException;

    void startServiceByName(int vuid, int vpid, String packageName, String className) throws RemoteException;

    void setPackageState(int vuid, String packageName, String stack, int type) throws RemoteException;

    IBinder getContentProvider(int vuid, ProviderInfo info) throws RemoteException;

    Intent prepareActivityIntent(int vuid, IBinder client, IBinder token, String pluginPackage, String pluginProcess, Intent intent,
                                 ActivityInfo info, Bundle options, int vpid) throws RemoteException;

    int getUidForApp(int vuid, String packageName, int uid) throws RemoteException;

    void finishReceiver(int vuid, IBinder client, PendingResultInfo pendingResult) throws RemoteException;

    Intent[] prepareActivities(int vuid, IBinder client, IBinder token, Intent[] intents, ActivityInfo[] infos, Bundle options) throws RemoteException;

    void setComponentState(ComponentName component, int state) throws RemoteException;

    boolean setComponentEnabledSetting(int vuid, String packageName, ComponentName component, int enabled) throws RemoteException;

    void setComponentEnabled(int vuid, ComponentName component, boolean enabled) throws RemoteException;

    int getTokenUid(IBinder token) throws RemoteException;

    int startServiceInProcess(int vuid, String processName, String packageName, String className) throws RemoteException;

    ParceledListSlice<ActivityManager.RunningTaskInfo> getRunningTasks(int vuid, int maxNum) throws RemoteException;

    void vibrate(long[] pattern) throws RemoteException;

    void bindServiceConnection(int vuid, IBinder client, IBinder connection, int pid, ComponentName component) throws RemoteException;

    AltNotificationRecord enqueueNotification(int vuid, String packageName, int id, String tag, Notification notification,
                                              ComponentName component, IBinder token) throws RemoteException;

    void unbindService(int vuid, IBinder client, IBinder connection) throws RemoteException;

    String[] getPackagesForUid(int uid) throws RemoteException;

    void clearApplicationData(int vuid, String packageName) throws RemoteException;

    void releaseBinder(IBinder token) throws RemoteException;

    String getPendingIntentCreator(IBinder target) throws RemoteException;

    void registerPackageBinder(IBinder token, String packageName, int flag) throws RemoteException;

    void unregisterBinder(IBinder token) throws RemoteException;

    boolean canStartIntent(int vuid, Intent intent) throws RemoteException;

    void removeBinderRecord(int vuid, IBinder client, IBinder token) throws RemoteException;

    AltNotificationRecord getNotificationRecord(int vuid, String tag, int id, String packageName) throws RemoteException;

    int getLauncherIconRes() throws RemoteException;

    void notifyStatus(int status) throws RemoteException;
}
