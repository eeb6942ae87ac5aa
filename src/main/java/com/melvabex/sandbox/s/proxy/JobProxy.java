/*
 * Acts as the host-side job service that the system JobScheduler binds to, and relays each host
 * job to the matching job service of an app inside the sandbox. startJob looks up the sandbox job
 * by host job id, rewrites the parameters with the sandbox job id and a JobConnection as callback,
 * then binds the app's service; once connected, that connection calls startJob on it.
 * JobConnection passes the app's callback calls on to the system callback under the host job id.
 * runningJobs, guarded by its own monitor, maps host ids to live connections until removeJob drops
 * them and unbinds. onCreate must run before any binder call, because it creates the engine, the
 * scheduler and the map.
 */
package com.melvabex.sandbox.s.proxy;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.util.Pair;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.ActionMapper;
import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.client.IServiceProxy;
import com.melvabex.sandbox.service.AltJobManager;
import com.melvabex.sandbox.service.SandboxEngine;

import java.util.HashMap;
import java.util.Map;

/***
 * 抽出Job操作服务
 */
@TargetApi(21)
public class JobProxy extends Service {
    /**
     * Engine used for job lookup, for checks on running users and apps, and for binding into the
     * sandbox.
     */
    private SandboxEngine jobManager;
    /**
     * Maps host job id to its live connection; every access is inside synchronized (runningJobs),
     * and the map only exists after onCreate.
     */
    private Map<Integer, JobConnection> runningJobs;
    private JobScheduler jobScheduler;

    /**
     * Binder returned from onBind; the system calls these methods to start and stop host jobs.
     */
    private IJobService jobService = new IJobService.Stub() {
        @Override
        public void startJob(JobParameters params) {
            int hostJobId = params.getJobId();
            // Read before params is modified below, so replies to the system still go to its own
            // callback and not to the JobConnection that replaces it.
            IJobCallback callback = IJobCallback.Stub.asInterface(com.melvabex.sandbox.r.android.app.job.JobParameters.callback.get(params));
            Pair<AltJobManager.JobId, AltJobManager.JobConfig> jobPair = jobManager.getJob(hostJobId);
            // An unknown host id is finished and also cancelled in JobScheduler, so the system
            // does not fire it again.
            if (null == jobPair) {
                SandboxLog.error("Got unknown job request, might be sent from an uninstalled app, cancel it");
                sendJobFinished(callback, hostJobId);
                jobScheduler.cancel(hostJobId);
                return;
            }
            // When the owning app is not running, only this run is finished; unlike the unknown
            // case, the host job stays scheduled.
            if (!jobManager.isAppRunning(jobPair.first.vuid, jobPair.first.packageName)) {
                SandboxLog.error("The job is requested by %s from vuid %d which is not currently running, skip it", jobPair.first.packageName, jobPair.first.vuid);
                sendJobFinished(callback, hostJobId);
                return;
            }

            synchronized (runningJobs) {
                if (runningJobs.get(hostJobId) == null) {
                    // The connection keeps the host id and the system callback; params is then
                    // edited in place so the app sees its own job id and this connection as
                    // callback.
                    JobConnection jobConnection = new JobConnection(hostJobId, callback, params);
                    // 找到变量在虚拟环境中的ID并进行替换
                    com.melvabex.sandbox.r.android.app.job.JobParameters.jobId.set(params, jobPair.first.jobId);

                    // 保存变量
                    com.melvabex.sandbox.r.android.app.job.JobParameters.callback.set(params, jobConnection.asBinder());
                    // The entry is added only when the bind succeeds. On failure the run is
                    // finished, and both the host job and the sandbox job record are cancelled, so
                    // neither side fires it again.
                    if (bindJobService(jobPair.first, jobPair.second, jobConnection)) {
                        runningJobs.put(hostJobId, jobConnection);
                        // 成功将任务运行起来
                    } else {
                        SandboxLog.error("Failed to bind to job service %s / %s", jobPair.first.packageName, jobPair.second.className);
                        sendJobFinished(callback, hostJobId);
                        jobScheduler.cancel(hostJobId);
                        jobManager.cancelJob(jobPair.first.vuid, jobPair.first.packageName, jobPair.first.jobId);
                        // 绑定服务失败
                    }
                } else {
                    // 非法的启动，我们之前没有调用过此任务
                    SandboxLog.wtf("Got unsolicited job start request, discard to make JobScheduler happy");
                    sendJobFinished(callback, hostJobId);
                }
            }
        }

        @Override
        public void stopJob(JobParameters params) {
            // The lookup holds the lock, but stopAndRemove runs outside it, so the remote stopJob
            // call is made without holding runningJobs; an unknown id is ignored.
            int hostJobId = params.getJobId();
            JobConnection conn;
            synchronized (runningJobs) {
                conn = runningJobs.get(hostJobId);
            }
            if (conn != null) {
                conn.stopAndRemove();
            }
        }

        // Network changes and transfer-byte queries are not relayed to the app, like work items.
        @Override
        public void onNetworkChanged(JobParameters params) {
        }

        @Override
        public void getTransferredDownloadBytes(JobParameters params, JobWorkItem item) {
        }

        @Override
        public void getTransferredUploadBytes(JobParameters params, JobWorkItem item) {
        }
    };


    /**
     * Tells the system the job is not ongoing, then that it finished without reschedule; a
     * RemoteException is only logged.
     */
    private void sendJobFinished(IJobCallback callback, int hostJobId) {
        try {
            callback.acknowledgeStartMessage(hostJobId, false);
            callback.jobFinished(hostJobId, false);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Removes by host id and unbinds through the engine's context. A second call is harmless: the
     * map removal does nothing, and the exception that unbindService throws for a connection that
     * is no longer registered is caught.
     */
    private void removeJob(JobConnection jobConnection) {
        synchronized (runningJobs) {
            runningJobs.remove(jobConnection.jobId);
            try {
                jobManager.getContext().unbindService(jobConnection);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    /**
     * Binds an explicit component, built from the app's package and the configured class name,
     * under the sandbox user id; BIND_AUTO_CREATE creates the service on demand, and the engine's
     * result decides whether startJob keeps the connection.
     */
    private boolean bindJobService(AltJobManager.JobId id, AltJobManager.JobConfig conf, JobConnection jobConnection) {
        Intent intent = new Intent().setComponent(new ComponentName(id.packageName, conf.className));
        return jobManager.bindService(id.vuid, intent, jobConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * One object serves as both the IJobCallback the app's service talks to and the
     * ServiceConnection for the bind.
     */
    private class JobConnection extends IJobCallback.Stub implements ServiceConnection {
        /**
         * Host job id; every forwarded callback replaces the app-supplied id with it.
         */
        private int jobId;
        private IJobCallback callback;
        private IJobService remoteService;
        /**
         * Parameters already rewritten with the sandbox job id and this object as callback.
         */
        private JobParameters parameters;
        private boolean stopRequested;

        public JobConnection(int jobId, IJobCallback callback, JobParameters parameters) {
            this.jobId = jobId;
            this.callback = callback;
            this.parameters = parameters;
        }

        /**
         * Reports the job finished without reschedule, and the finally block removes and unbinds
         * even if the report fails.
         */
        private void finishJob() {
            try {
                callback.jobFinished(jobId, false);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                removeJob(this);
            }
        }


        /**
         * Asks the app's service to stop only if it is connected, then removes and unbinds; it
         * sends no jobFinished itself.
         */
        public void stopAndRemove() {
            if (!stopRequested) {
                stopRequested = true;
            }
            if (remoteService != null) {
                try {
                    remoteService.stopJob(parameters);
                } catch (RemoteException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            removeJob(this);
        }

        /*IJobCallback*/

        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) throws RemoteException {
            // Id translation: if the app acknowledges with its sandbox id 7 while the host id is
            // 1001, the system receives 1001.
            callback.acknowledgeStartMessage(this.jobId, ongoing);
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) throws RemoteException {
            callback.acknowledgeStopMessage(this.jobId, reschedule);
        }

        /**
         * Work items are not relayed, so no completion is ever reported.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public boolean completeWork(int jobId, int workId) throws RemoteException {
            return false;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public JobWorkItem dequeueWork(int jobId) throws RemoteException {
            boolean success = false;
            //Do not completeWork...just return null
            try {
                return null;
            } finally {
                if (!success) {
                    try {
                        finishJob();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        finishJob();
                    }
                }
            }
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) throws RemoteException {
            // Forwards the app's reschedule flag unchanged, whereas finishJob always passes false.
            callback.jobFinished(this.jobId, reschedule);
        }

        /**
         * The transfer, network-estimate and notification callbacks below use the same id
         * translation and pass all other arguments through.
         */
        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long transferredBytes) throws RemoteException {
            callback.acknowledgeGetTransferredDownloadBytesMessage(this.jobId, workId, transferredBytes);
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long transferredBytes) throws RemoteException {
            callback.acknowledgeGetTransferredUploadBytesMessage(this.jobId, workId, transferredBytes);
        }

        @Override
        public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
            callback.updateEstimatedNetworkBytes(this.jobId, item, downloadBytes, uploadBytes);
        }

        @Override
        public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
            callback.updateTransferredNetworkBytes(this.jobId, item, downloadBytes, uploadBytes);
        }

        @Override
        public void setNotification(int jobId, int notificationId, android.app.Notification notification, int jobEndNotificationPolicy) throws RemoteException {
            callback.setNotification(this.jobId, notificationId, notification, jobEndNotificationPolicy);
        }


        /*ServiceConnection*/
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // For packages that ActionMapper marks as proxied, the bound binder is an
            // IServiceProxy wrapper, and the real service binder is fetched from it; on
            // RemoteException the wrapper binder is used as it is.
            if (ActionMapper.isProxiedPackage(name.getPackageName())) {
                if (service != null) {
                    IServiceProxy BlackProxyClient = IServiceProxy.Stub.asInterface(service);
                    try {
                        service = BlackProxyClient.getService();
                    } catch (RemoteException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            // asInterface yields null for a null binder; in that case the job is stopped, removed
            // and reported finished.
            remoteService = IJobService.Stub.asInterface(service);
            if (remoteService == null) {
                stopAndRemove();
                finishJob();
            } else {
                try {
                    // The app's service now runs the job with the rewritten params; if the call
                    // fails, the job is reported finished and removed.
                    remoteService.startJob(parameters);
                } catch (RemoteException e) {
                    finishJob();
                    removeJob(this);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first so stopAndRemove does not call into a service that has gone.
            remoteService = null;
            try {
                // Exceptions are caught so that cleanup failures do not escape the connection
                // callback.
                stopAndRemove();
                finishJob();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The system binds here and receives the IJobService stub defined above.
        return jobService.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All three fields are set here and are needed by every binder method.
        jobManager = SandboxEngine.get(getApplicationContext());
        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        runningJobs = new HashMap<>();
    }
}
