package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.content.ContentProviderNative: ContentProviderNative: a provider binder as IContentProvider.
 */
public class ContentProviderNative {
    public static Class<?> Class = ClassDef.init(ContentProviderNative.class, "android.content.ContentProviderNative");
    public static StaticMethodDef<android.os.IInterface> asInterface;
}
