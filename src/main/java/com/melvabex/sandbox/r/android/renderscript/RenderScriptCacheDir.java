package com.melvabex.sandbox.r.android.renderscript;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.renderscript.RenderScriptCacheDir: RenderScriptCacheDir (API 23+): where RenderScript's kernel cache lives.
 */
public class RenderScriptCacheDir {
    public static Class<?> Class = ClassDef.init(RenderScriptCacheDir.class, "android.renderscript.RenderScriptCacheDir");
    public static StaticMethodDef<Void> setupDiskCache;
}
