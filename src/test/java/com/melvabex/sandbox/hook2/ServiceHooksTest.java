package com.melvabex.sandbox.hook2;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.IAlarmManager;
import android.content.Context;
import android.os.IInterface;
import android.os.WorkSource;

import com.android.internal.app.IAppOpsService;
import com.ixtatec.assistant.Backend;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.r.android.os.ServiceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The engine's service hooks as it installs them: the host process (AltClient.init) answers the
 * app-op checks about sandbox packages itself, and a guest's alarms (AltHookInstaller.install)
 * reach the device's alarm service in the host's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHooksTest {
    private static final String GAME = "com.example.hookgame";
    private static final String GMS = "com.google.android.gms";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The device's alarm service: remembers each call and answers true. */
    private static IAlarmManager recordingAlarms(List<Object[]> calls) {
        return (IAlarmManager) Proxy.newProxyInstance(IAlarmManager.class.getClassLoader(), new Class<?>[]{IAlarmManager.class}, (proxy, method, args) -> {
            if (method.getDeclaringClass() != IAlarmManager.class) {
                return method.getName().equals("hashCode") ? 0 : null;
            }
            calls.add(args);
            return method.getReturnType() == boolean.class ? true : null;
        });
    }

    @Test
    public void aGamesAppOpsAreAnsweredAndItsAlarmsGoOutAsTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Object[]> alarms = new ArrayList<>();
        ShadowServiceManager.addBinderService(Context.ALARM_SERVICE, IAlarmManager.class, recordingAlarms(alarms));
        TestApks.install(GAME, 1, "Hook Game");
        TestApks.install(GMS, 1, "Services");

        AltClient.create(-1).init(app);
        // read as IAppOpsService.Stub.asInterface reads it on a device (Robolectric's answers with its own stand-in)
        IAppOpsService ops = (IAppOpsService) ServiceManager.sCache.get().get(Context.APP_OPS_SERVICE).queryLocalInterface(IAppOpsService.class.getName());
        // Google services in the sandbox are refused their ops for a game that is not one of them
        assertEquals(AppOpsManager.MODE_ERRORED, ops.checkOperation(AppOpsManager.OP_CAMERA, 10123, GMS));
        assertEquals(AppOpsManager.MODE_ALLOWED, ops.checkOperation(AppOpsManager.OP_CAMERA, 10123, GAME));

        AltHookInstaller.install(app, null);
        IAlarmManager alarm = IAlarmManager.Stub.asInterface(ServiceManager.sCache.get().get(Context.ALARM_SERVICE));
        alarm.set(GAME, 0, 1000L, 0L, 0L, 0, null, null, null, new WorkSource(), null);
        assertEquals(app.getPackageName(), alarms.get(0)[0]);
        assertNull(alarms.get(0)[9]);
        // the game may not set the device's clock
        assertFalse(alarm.setTime(5000L));
        assertEquals(1, alarms.size());
    }
}
