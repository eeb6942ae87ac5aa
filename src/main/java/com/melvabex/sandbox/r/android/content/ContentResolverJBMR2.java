package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.content.ContentResolver: ContentResolver from API 18: the package it calls as.
 */
public class ContentResolverJBMR2 {
    public static Class<?> Class = ClassDef.init(ContentResolverJBMR2.class, "android.content.ContentResolver");
    public static FieldDef<String> mPackageName;
}
