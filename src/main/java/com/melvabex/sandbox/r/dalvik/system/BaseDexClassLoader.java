package com.melvabex.sandbox.r.dalvik.system;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class BaseDexClassLoader {
    public static Class<?> Class = ClassDef.init(BaseDexClassLoader.class, "dalvik.system.BaseDexClassLoader");
    public static FieldDef<Object> pathList;
}
