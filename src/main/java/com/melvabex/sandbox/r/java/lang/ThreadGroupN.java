package com.melvabex.sandbox.r.java.lang;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of java.lang.ThreadGroup: ThreadGroup from API 24: children in an array with a count.
 */
public class ThreadGroupN {
    public static Class<?> Class = ClassDef.init(ThreadGroupN.class, "java.lang.ThreadGroup");
    public static FieldDef<java.lang.ThreadGroup[]> groups;
    public static FieldDef<Integer> ngroups;
    public static FieldDef<java.lang.ThreadGroup> parent;
}
