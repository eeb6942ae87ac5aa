package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.app.ActivityManagerNative as of API 26 (see ClassDef): its getDefault, kept
 * there, hands back ActivityManager.getService.
 */
public class ActivityManagerNativeOreo {
    public static Class<?> Class = ClassDef.init(ActivityManagerNativeOreo.class, "android.app.ActivityManagerNative");
    public static StaticMethodDef<android.os.IInterface> getDefault;
}
