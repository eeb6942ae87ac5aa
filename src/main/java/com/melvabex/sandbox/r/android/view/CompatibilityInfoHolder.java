package com.melvabex.sandbox.r.android.view;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.view.CompatibilityInfoHolder: CompatibilityInfoHolder (before API 19).
 */
public class CompatibilityInfoHolder {
    public static Class<?> Class = ClassDef.init(CompatibilityInfoHolder.class, "android.view.CompatibilityInfoHolder");
    public static MethodDef<Void> set;
}
