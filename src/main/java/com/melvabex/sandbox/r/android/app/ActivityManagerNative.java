package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.app.ActivityManagerNative (see ClassDef): getDefault gives the IActivityManager.
 */
public class ActivityManagerNative {
    public static Class<?> Class = ClassDef.init(ActivityManagerNative.class, "android.app.ActivityManagerNative");
    public static StaticMethodDef<android.os.IInterface> getDefault;
}
