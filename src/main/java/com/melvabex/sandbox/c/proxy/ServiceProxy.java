package com.melvabex.sandbox.c.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixtatec.assistant.SandboxLog;

/**
 * Stub services, one per guest process (see ActivityProxy). In a guest process the engine's
 * service manager runs the game's service behind the stub; without it the stub stops itself.
 */
public class ServiceProxy extends Service {

    public static String stubName(int index) {
        return ServiceProxy.class.getName() + "$P" + index;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SandboxLog.warn("stub %s has no guest service manager", getClass().getName());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class P0 extends ServiceProxy {
    }

    public static class P1 extends ServiceProxy {
    }

    public static class P2 extends ServiceProxy {
    }

    public static class P3 extends ServiceProxy {
    }

    public static class P4 extends ServiceProxy {
    }
}
