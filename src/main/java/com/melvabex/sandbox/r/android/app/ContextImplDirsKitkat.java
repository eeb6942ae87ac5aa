package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.ContextImpl: ContextImpl from API 19: one external files and cache dir per volume.
 */
public class ContextImplDirsKitkat {
    public static Class<?> Class = ClassDef.init(ContextImplDirsKitkat.class, "android.app.ContextImpl");
    public static FieldDef<java.io.File[]> mExternalFilesDirs;
    public static FieldDef<java.io.File[]> mExternalCacheDirs;
}
