/*
 * Started-only service (onBind returns null) that unwraps a pending-intent payload, starts the
 * wrapped service inside the sandbox and then stops itself.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixtatec.assistant.ActionMapper;
import com.melvabex.sandbox.service.SandboxEngine;

public class PendingIntentServiceProxy extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path calls stopSelf and returns START_NOT_STICKY, so the system does not recreate
        // this service with a null intent after killing it.
        SandboxEngine engine = SandboxEngine.get(this);
        if (intent != null) {
            ActionMapper.PendingIntentData info = ActionMapper.parsePendingIntent(intent, false);
            if (info != null) {
                // No service is started when the target sandbox user or app is not running; each
                // check applies only when the payload carries that field.
                if (info.hasUserId() && !engine.isUserRunning(info.userId)) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                if (info.hasPackageName() && !engine.isAppRunning(info.userId, info.packageName)) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                // Started under the payload's user id; a null or unrecognised payload skips this
                // and just stops.
                engine.startService(info.userId, info.intent);
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }

}
