// Stand-in for the Xiaomi push SDK (not served): the push service, here only a Service that gives the SDK its context.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        com.xiaomi.channel.commonutils.android.d.a(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
