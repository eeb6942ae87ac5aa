package com.melvabex.sandbox.hook2;

import android.app.IAlarmManager;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;

import com.android.internal.app.IAppOpsService;
import com.melvabex.sandbox.r.android.os.ServiceManager;

/**
 * Puts the engine's service hooks in place: in a guest process (install) the alarm and app-ops
 * hooks, in the host process (installForHost) the app-ops hook, which answers the device's app-op
 * checks about sandbox packages as the host.
 */
public class AltHookInstaller {

    public static void install(Context context, Parcelable config) {
        new AlarmServiceHook(context, IAlarmManager.Stub.asInterface(getService(Context.ALARM_SERVICE))).install();
        new AppOpsServiceHook(context, IAppOpsService.Stub.asInterface(getService(Context.APP_OPS_SERVICE))).install();
    }

    public static void installForHost(Context context) {
        new AppOpsServiceHook(context, IAppOpsService.Stub.asInterface(getService(Context.APP_OPS_SERVICE))).install();
    }

    /**
     * The provider a guest reaches under auth. The engine keeps no provider-specific hook, so the
     * device's provider answers the guest as it is.
     */
    public static IInterface wrapProvider(Context context, String auth, IInterface provider) {
        return provider;
    }

    private static IBinder getService(String name) {
        return ServiceManager.getService != null ? ServiceManager.getService.invoke(name) : null;
    }
}
