package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.ContextImpl: ContextImpl before API 19: one external files and cache dir.
 */
public class ContextImplICS {
    public static Class<?> Class = ClassDef.init(ContextImplICS.class, "android.app.ContextImpl");
    public static FieldDef<java.io.File> mExternalFilesDir;
    public static FieldDef<java.io.File> mExternalCacheDir;
}
