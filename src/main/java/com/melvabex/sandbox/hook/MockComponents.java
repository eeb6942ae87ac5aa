package com.melvabex.sandbox.hook;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Components of a package in mock mode (AltPackage.mockmode): where the package's own class is
 * missing, the guest runtime runs these, which do nothing, so the component's start still
 * completes.
 */
public class MockComponents {

    public static BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
    }

    public static Service createService() {
        return new MockService();
    }

    public static class MockService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
