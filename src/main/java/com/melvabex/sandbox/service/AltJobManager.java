package com.melvabex.sandbox.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Pair;

import com.melvabex.sandbox.s.proxy.JobProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's job store: a job a sandbox app schedules runs on the host's scheduler under a host
 * job id, served by JobProxy, which maps the host id back to the app's job here.
 */
public class AltJobManager {
    /** Whose job it is: the sandbox user, the app and the app's own job id. */
    public static class JobId {
        public final int vuid;
        public final String packageName;
        public final int jobId;

        JobId(int vuid, String packageName, int jobId) {
            this.vuid = vuid;
            this.packageName = packageName;
            this.jobId = jobId;
        }

        boolean is(int vuid, String packageName, int jobId) {
            return this.vuid == vuid && this.jobId == jobId && this.packageName.equals(packageName);
        }
    }

    /** The app's job service class; the job's extras ride in the host job. */
    public static class JobConfig {
        public final String className;

        JobConfig(String className) {
            this.className = className;
        }
    }

    private final Context context;
    /** host job id -> the app's job */
    private final Map<Integer, Pair<JobId, JobConfig>> jobs = new HashMap<>();
    private int nextHostJobId = 1;

    public AltJobManager(Context context) {
        this.context = context;
    }

    /**
     * Registers the app's job and schedules it on the host under a host job id; scheduling the
     * same job again replaces it under the same host id. Returns the host job id.
     */
    public synchronized int scheduleJob(int vuid, String packageName, int jobId, String className, PersistableBundle extras) {
        int hostJobId = findHostJobId(vuid, packageName, jobId);
        if (hostJobId < 0) {
            hostJobId = nextHostJobId++;
        }
        jobs.put(hostJobId, Pair.create(new JobId(vuid, packageName, jobId), new JobConfig(className)));
        JobInfo.Builder host = new JobInfo.Builder(hostJobId, new ComponentName(context, JobProxy.class));
        if (extras != null) {
            host.setExtras(extras);
        }
        getScheduler().schedule(host.build());
        return hostJobId;
    }

    public synchronized Pair<JobId, JobConfig> getJob(int hostJobId) {
        return jobs.get(hostJobId);
    }

    /**
     * Drops the app's job and cancels its host job.
     */
    public synchronized void cancelJob(int vuid, String packageName, int jobId) {
        int hostJobId = findHostJobId(vuid, packageName, jobId);
        if (hostJobId >= 0) {
            jobs.remove(hostJobId);
            getScheduler().cancel(hostJobId);
        }
    }

    private int findHostJobId(int vuid, String packageName, int jobId) {
        for (Map.Entry<Integer, Pair<JobId, JobConfig>> entry : jobs.entrySet()) {
            if (entry.getValue().first.is(vuid, packageName, jobId)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private JobScheduler getScheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
