package com.melvabex.sandbox.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.android.app.IAlarmManager;
import com.melvabex.sandbox.r.android.os.ServiceManager;
import com.melvabex.sandbox.r.com.android.internal.app.IAppOpsService;
import com.melvabex.sandbox.service.AltClientConfig;

/**
 * Puts the engine's service hooks in place: in a guest process (install) the alarm and app-ops
 * hooks, in the host process (installForHost) the app-ops hook, which answers the device's app-op
 * checks about sandbox packages as the host.
 */
public class AltHookInstaller {

    public static void install(Context context, AltClientConfig config) {
        new AlarmServiceHook(context, asInterface(IAlarmManager.Stub.asInterface, Context.ALARM_SERVICE)).install();
        new AppOpsServiceHook(context, asInterface(IAppOpsService.Stub.asInterface, Context.APP_OPS_SERVICE)).install();
    }

    public static void installForHost(Context context) {
        new AppOpsServiceHook(context, asInterface(IAppOpsService.Stub.asInterface, Context.APP_OPS_SERVICE)).install();
    }

    /**
     * The provider a guest reaches under auth. The engine keeps no provider-specific hook, so the
     * device's provider answers the guest as it is.
     */
    public static IInterface wrapProvider(Context context, String auth, IInterface provider) {
        return provider;
    }

    /**
     * The system service name as its binder interface, or null when it can't be reached.
     */
    private static IInterface asInterface(com.melvabex.sandbox.r.StaticMethodDef<IInterface> asInterface, String name) {
        IBinder binder = ServiceManager.getService != null ? ServiceManager.getService.invoke(name) : null;
        return binder != null && asInterface != null ? asInterface.invoke(binder) : null;
    }
}
