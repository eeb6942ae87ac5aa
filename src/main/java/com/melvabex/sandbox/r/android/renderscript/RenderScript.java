package com.melvabex.sandbox.r.android.renderscript;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.renderscript.RenderScript: RenderScript: where its kernel cache lives (before API 23).
 */
public class RenderScript {
    public static Class<?> Class = ClassDef.init(RenderScript.class, "android.renderscript.RenderScript");
    public static StaticMethodDef<Void> setupDiskCache;
}
