package com.melvabex.sandbox.r.android.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.pm.ApplicationInfo;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;

import java.util.Map;

/**
 * Mirror of android.app.LoadedApk (see ClassDef).
 */
public class LoadedApk {
    public static Class<?> Class = ClassDef.init(LoadedApk.class, "android.app.LoadedApk");
    public static MethodDef<ClassLoader> getClassLoader;
    public static MethodDef<Application> makeApplication;
    public static FieldDef<String> mAppDir;
    public static FieldDef<ApplicationInfo> mApplicationInfo;
    public static FieldDef<ClassLoader> mClassLoader;
    public static FieldDef<Map> mReceivers;
    public static FieldDef<String> mResDir;

    public static class ReceiverDispatcher {
        public static Class<?> Class = ClassDef.init(ReceiverDispatcher.class, "android.app.LoadedApk$ReceiverDispatcher");
        public static MethodDef<Object> getIIntentReceiver;
        public static FieldDef<BroadcastReceiver> mReceiver;
    }
}
