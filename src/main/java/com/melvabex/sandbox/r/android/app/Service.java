package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.app.Service: android.app.Service: attach gives a service its context, thread, name, token and application.
 */
public class Service {
    public static Class<?> Class = ClassDef.init(Service.class, "android.app.Service");
    public static MethodDef<Void> attach;
}
