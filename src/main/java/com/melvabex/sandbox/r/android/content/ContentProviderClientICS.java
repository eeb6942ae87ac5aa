package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.content.ContentProviderClient before API 16: ctor(ContentResolver, IContentProvider).
 */
public class ContentProviderClientICS {
    public static Class<?> Class = ClassDef.init(ContentProviderClientICS.class, "android.content.ContentProviderClient");
    public static CtorDef<android.content.ContentProviderClient> ctor;
}
