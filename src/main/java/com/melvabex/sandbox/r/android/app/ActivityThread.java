package com.melvabex.sandbox.r.android.app;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Mirror of android.app.ActivityThread (see ClassDef).
 */
public class ActivityThread {
    public static Class<?> Class = ClassDef.init(ActivityThread.class, "android.app.ActivityThread");
    public static StaticMethodDef<Object> currentActivityThread;
    public static MethodDef<Handler> getHandler;
    public static MethodDef<Object> getPackageInfoNoCheck;
    public static MethodDef<Void> sendActivityResult;
    public static FieldDef<Object> mBoundApplication;
    public static FieldDef<Handler> mH;
    public static FieldDef<Application> mInitialApplication;
    public static FieldDef<Instrumentation> mInstrumentation;
    public static FieldDef<Map> mPackages;
    public static FieldDef<Map> mProviderMap;

    /**
     * ActivityThread.installProvider(context, holder, info, noisy, noReleaseNeeded, stable) for a
     * provider of app; false when the framework has no such method.
     */
    public static boolean invokeInstallProvider(Object activityThread, Context app, ProviderInfo cpi) {
        try {
            for (Method m : Class.getDeclaredMethods()) {
                if (m.getName().equals("installProvider") && m.getParameterTypes().length == 6) {
                    m.setAccessible(true);
                    m.invoke(activityThread, app, null, cpi, false, true, true);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static class ActivityClientRecord {
        public static Class<?> Class = ClassDef.init(ActivityClientRecord.class, "android.app.ActivityThread$ActivityClientRecord");
        public static FieldDef<ActivityInfo> activityInfo;
        public static FieldDef<Intent> intent;
        public static FieldDef<IBinder> token;
    }

    public static class AppBindData {
        public static Class<?> Class = ClassDef.init(AppBindData.class, "android.app.ActivityThread$AppBindData");
        public static FieldDef<ApplicationInfo> appInfo;
        public static FieldDef<Object> info;
        public static FieldDef<String> processName;
    }

    public static class H {
        public static Class<?> Class = ClassDef.init(H.class, "android.app.ActivityThread$H");
        public static StaticFieldDef<Integer> LAUNCH_ACTIVITY;
        public static StaticFieldDef<Integer> RELAUNCH_ACTIVITY;
    }

    public static class ProviderClientRecord {
        public static Class<?> Class = ClassDef.init(ProviderClientRecord.class, "android.app.ActivityThread$ProviderClientRecord");
        public static FieldDef<String> mName;
        public static FieldDef<IInterface> mProvider;
    }

    public static class ProviderClientRecordJB {
        public static Class<?> Class = ClassDef.init(ProviderClientRecordJB.class, "android.app.ActivityThread$ProviderClientRecord");
        public static FieldDef<Object> mHolder;
        public static FieldDef<IInterface> mProvider;
    }

    public static class ProviderClientRecordOreo {
        public static Class<?> Class = ClassDef.init(ProviderClientRecordOreo.class, "android.app.ActivityThread$ProviderClientRecord");
        public static FieldDef<Object> mHolder;
        public static FieldDef<IInterface> mProvider;
    }
}
