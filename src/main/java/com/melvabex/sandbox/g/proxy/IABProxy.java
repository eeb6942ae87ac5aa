package com.melvabex.sandbox.g.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The in-app billing service plugins are pointed at (PluginManagerImpl.getIABProxy): it offers no
 * billing, so a plugin's purchase never goes through.
 */
public class IABProxy extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
