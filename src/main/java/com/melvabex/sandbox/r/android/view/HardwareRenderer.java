package com.melvabex.sandbox.r.android.view;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.view.HardwareRenderer: HardwareRenderer (before API 21): its shader cache dir.
 */
public class HardwareRenderer {
    public static Class<?> Class = ClassDef.init(HardwareRenderer.class, "android.view.HardwareRenderer");
    public static StaticMethodDef<Void> setupDiskCache;
}
