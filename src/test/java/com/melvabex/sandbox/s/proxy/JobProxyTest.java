package com.melvabex.sandbox.s.proxy;

import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ProviderHelper;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.c.proxy.ServiceProxy;
import com.melvabex.sandbox.client.AltClientInfo;
import com.melvabex.sandbox.client.IServiceProxy;
import com.melvabex.sandbox.service.AltClientConfig;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A job a sandboxed game schedules runs on the host scheduler and reaches the game's job service
 * through JobProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class JobProxyTest {
    private static final String GAME = "com.example.jobgame";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void aJobTheGameSchedulesRunsInItsJobServiceUnderItsOwnId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApks.install(GAME, 1, "Job Game");
        SandboxModule.getInstance().launcher(GAME);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("task", "sync");
        // The game's process schedules it through the activity manager its config names.
        Bundle params = new Bundle();
        params.putInt("vpid", SandboxEngine.getInstance(app).prepareProcess(GAME));
        params.putParcelable("info", new AltClientInfo(4242, new Binder()));
        AltClientConfig config = ProviderHelper.callProvider(app, Uri.parse("content://sandbox"), "_sandbox_|_initprocess_", null, params).getParcelable("config");
        int hostJobId = config.altActivityManager.scheduleJob(config.vuid, GAME, 7, GAME + ".SyncJob", extras);
        JobInfo hostJob = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(hostJobId);
        assertEquals(JobProxy.class.getName(), hostJob.getService().getClassName());

        // The game's job service, served behind the stub service of its guest process.
        List<String> gameCalls = new ArrayList<>();
        List<IBinder> gameCallback = new ArrayList<>();
        IBinder gameService = binder(new IJobService.Default() {
            @Override
            public void startJob(JobParameters params) {
                gameCalls.add("start " + params.getJobId() + " " + params.getExtras().getString("task"));
                gameCallback.add(com.melvabex.sandbox.r.android.app.job.JobParameters.callback.get(params));
            }
        }, IJobService.Stub.DESCRIPTOR);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceProxy.stubName(0)), new IServiceProxy.Stub() {
            @Override
            public IBinder getService() {
                return gameService;
            }
        });
        List<String> hostCalls = new ArrayList<>();

        IJobService proxy = IJobService.Stub.asInterface(Robolectric.buildService(JobProxy.class).create().get().onBind(null));
        proxy.startJob(new JobParameters(hostCallback(hostCalls), null, hostJobId, extras, null, null, 0, false, false, false, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();

        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(ServiceProxy.stubName(0), bound.getComponent().getClassName());
        assertEquals(GAME + ".SyncJob", ((Intent) bound.getParcelableExtra(SandboxEngine.EXTRA_TARGET_INTENT)).getComponent().getClassName());
        assertEquals("[start 7 sync]", gameCalls.toString());
        IJobCallback.Stub.asInterface(gameCallback.get(0)).jobFinished(7, false);
        assertEquals("[finished " + hostJobId + " false]", hostCalls.toString());
    }

    @Test
    public void aHostJobTheEngineDoesNotKnowIsFinishedAndCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(41, new ComponentName(app, JobProxy.class)).build());
        List<String> hostCalls = new ArrayList<>();

        IJobService proxy = IJobService.Stub.asInterface(Robolectric.buildService(JobProxy.class).create().get().onBind(null));
        proxy.startJob(new JobParameters(hostCallback(hostCalls), null, 41, new PersistableBundle(), null, null, 0, false, false, false, null, null, null));

        assertEquals("[ack 41 false, finished 41 false]", hostCalls.toString());
        assertNull(scheduler.getPendingJob(41));
    }

    private static IBinder hostCallback(List<String> calls) {
        return binder(new IJobCallback.Default() {
            @Override
            public void acknowledgeStartMessage(int jobId, boolean ongoing) {
                calls.add("ack " + jobId + " " + ongoing);
            }

            @Override
            public void jobFinished(int jobId, boolean reschedule) {
                calls.add("finished " + jobId + " " + reschedule);
            }
        }, IJobCallback.Stub.DESCRIPTOR);
    }

    /** A local binder that hands out the given interface. */
    private static IBinder binder(android.os.IInterface service, String descriptor) {
        Binder binder = new Binder();
        binder.attachInterface(service, descriptor);
        return binder;
    }
}
