package com.melvabex.sandbox.mirror.android.ddm;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.ddm.DdmHandleAppName: the name the debugger shows (setAppName(String) before API 17).
 */
public class DdmHandleAppName {
    public static Class<?> Class = ClassDef.init(DdmHandleAppName.class, "android.ddm.DdmHandleAppName");
    public static StaticMethodDef<Void> setAppName;
}
