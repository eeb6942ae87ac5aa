package com.melvabex.sandbox.g.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service that does nothing, for plugins that need one to bind to (PluginManagerImpl.getSVCProxy).
 */
public class DummyService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
