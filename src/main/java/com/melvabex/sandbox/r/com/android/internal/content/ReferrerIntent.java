package com.melvabex.sandbox.r.com.android.internal.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;

/**
 * Mirror of com.android.internal.content.ReferrerIntent: ReferrerIntent (API 22+): an intent with the package that sent it.
 */
public class ReferrerIntent {
    public static Class<?> Class = ClassDef.init(ReferrerIntent.class, "com.android.internal.content.ReferrerIntent");
    public static CtorDef<android.content.Intent> ctor;
}
