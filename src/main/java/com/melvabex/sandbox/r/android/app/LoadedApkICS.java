package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.LoadedApk: LoadedApk before API 19.
 */
public class LoadedApkICS {
    public static Class<?> Class = ClassDef.init(LoadedApkICS.class, "android.app.LoadedApk");
    public static FieldDef<Object> mCompatibilityInfo;
}
