package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.LoadedApk: LoadedApk from API 19.
 */
public class LoadedApkKitkat {
    public static Class<?> Class = ClassDef.init(LoadedApkKitkat.class, "android.app.LoadedApk");
    public static FieldDef<Object> mDisplayAdjustments;
}
