package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.ContentProviderHolder: ContentProviderHolder from API 26 (a class of its own).
 */
public class ContentProviderHolderOreo {
    public static Class<?> Class = ClassDef.init(ContentProviderHolderOreo.class, "android.app.ContentProviderHolder");
    public static FieldDef<android.content.pm.ProviderInfo> info;
    public static FieldDef<android.os.IInterface> provider;
}
