package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.ContextImpl: ContextImpl from API 19.
 */
public class ContextImplKitkat {
    public static Class<?> Class = ClassDef.init(ContextImplKitkat.class, "android.app.ContextImpl");
    public static FieldDef<Object> mDisplayAdjustments;
    public static FieldDef<String> mOpPackageName;
}
