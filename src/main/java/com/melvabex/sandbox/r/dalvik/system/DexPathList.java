package com.melvabex.sandbox.r.dalvik.system;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

import java.io.File;

public class DexPathList {
    public static Class<?> Class = ClassDef.init(DexPathList.class, "dalvik.system.DexPathList");
    public static FieldDef<Object[]> dexElements;

    /** Before Oreo an element keeps its APK as zip. */
    public static class Element {
        public static Class<?> Class = ClassDef.init(Element.class, "dalvik.system.DexPathList$Element");
        public static FieldDef<File> zip;
    }

    /** From Oreo an element keeps its APK as path. */
    public static class ElementOreo {
        public static Class<?> Class = ClassDef.init(ElementOreo.class, "dalvik.system.DexPathList$Element");
        public static FieldDef<File> path;
    }
}
