package com.melvabex.sandbox.mirror.android.ddm;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.ddm.DdmHandleAppName from API 17: setAppName(String, int userId).
 */
public class DdmHandleAppNameJBMR1 {
    public static Class<?> Class = ClassDef.init(DdmHandleAppNameJBMR1.class, "android.ddm.DdmHandleAppName");
    public static StaticMethodDef<Void> setAppName;
}
