package com.melvabex.sandbox.r.java.lang;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of java.lang.ThreadGroup: ThreadGroup before API 24: children in a list.
 */
public class ThreadGroup {
    public static Class<?> Class = ClassDef.init(ThreadGroup.class, "java.lang.ThreadGroup");
    public static FieldDef<java.util.List<java.lang.ThreadGroup>> groups;
    public static FieldDef<java.lang.ThreadGroup> parent;
}
