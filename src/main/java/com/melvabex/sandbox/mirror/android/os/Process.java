package com.melvabex.sandbox.mirror.android.os;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.os.Process: the process name the system lists (argv0).
 */
public class Process {
    public static Class<?> Class = ClassDef.init(Process.class, "android.os.Process");
    public static StaticMethodDef<Void> setArgV0;
}
