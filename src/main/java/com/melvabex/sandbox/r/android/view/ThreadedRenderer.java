package com.melvabex.sandbox.r.android.view;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.view.ThreadedRenderer: ThreadedRenderer (API 21+): its shader cache dir.
 */
public class ThreadedRenderer {
    public static Class<?> Class = ClassDef.init(ThreadedRenderer.class, "android.view.ThreadedRenderer");
    public static StaticMethodDef<Void> setupDiskCache;
}
