package com.melvabex.sandbox.r.dalvik.system;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of dalvik.system.VMRuntime: VMRuntime: the target SDK the runtime applies.
 */
public class VMRuntime {
    public static Class<?> Class = ClassDef.init(VMRuntime.class, "dalvik.system.VMRuntime");
    public static StaticMethodDef<Object> getRuntime;
    public static MethodDef<Void> setTargetSdkVersion;
}
