package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.ContextImpl: ContextImpl from API 24.
 */
public class ContextImplNougat {
    public static Class<?> Class = ClassDef.init(ContextImplNougat.class, "android.app.ContextImpl");
    public static FieldDef<String> mOpPackageName;
}
