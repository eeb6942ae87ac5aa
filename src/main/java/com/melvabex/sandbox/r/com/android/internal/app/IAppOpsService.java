package com.melvabex.sandbox.r.com.android.internal.app;

import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of com.android.internal.app.IAppOpsService, the app-ops service's binder interface.
 */
public class IAppOpsService {
    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.app.IAppOpsService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
