package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.content.ContentProviderNative: asInterface(IBinder) gives the IContentProvider of a provider binder.
 */
public class IContentProviderNative {
    public static Class<?> Class = ClassDef.init(IContentProviderNative.class, "android.content.ContentProviderNative");
    public static StaticMethodDef<android.os.IInterface> asInterface;
}
