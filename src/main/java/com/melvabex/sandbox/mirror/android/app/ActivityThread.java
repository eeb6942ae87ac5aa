package com.melvabex.sandbox.mirror.android.app;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.app.ActivityThread: the process's activity thread.
 */
public class ActivityThread {
    public static Class<?> Class = ClassDef.init(ActivityThread.class, "android.app.ActivityThread");
    public static StaticMethodDef<Object> currentActivityThread;
}
