package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.app.ActivityManager (see ClassDef). From API 26 the IActivityManager comes
 * from ActivityManager.getService; there is no getDefault there, so this field stays null.
 */
public class ActivityManagerNativeOreo {
    public static Class<?> Class = ClassDef.init(ActivityManagerNativeOreo.class, "android.app.ActivityManager");
    public static StaticMethodDef<android.os.IInterface> getDefault;
}
