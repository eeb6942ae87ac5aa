package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.content.ContentProviderClient: ContentProviderClient: the provider it talks to.
 */
public class ContentProviderClient {
    public static Class<?> Class = ClassDef.init(ContentProviderClient.class, "android.content.ContentProviderClient");
    public static FieldDef<android.os.IInterface> mContentProvider;
}
