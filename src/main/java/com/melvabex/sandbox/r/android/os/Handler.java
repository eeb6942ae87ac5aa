package com.melvabex.sandbox.r.android.os;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.os.Handler: Handler: the callback that sees each message first.
 */
public class Handler {
    public static Class<?> Class = ClassDef.init(Handler.class, "android.os.Handler");
    public static FieldDef<android.os.Handler.Callback> mCallback;
}
