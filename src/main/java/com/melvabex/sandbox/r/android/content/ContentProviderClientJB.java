package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.content.ContentProviderClient from API 16: ctor(ContentResolver, IContentProvider, boolean stable).
 */
public class ContentProviderClientJB {
    public static Class<?> Class = ClassDef.init(ContentProviderClientJB.class, "android.content.ContentProviderClient");
    public static CtorDef<android.content.ContentProviderClient> ctor;
}
