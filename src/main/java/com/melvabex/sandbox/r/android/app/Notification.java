package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.app.Notification.
 */
public class Notification {
    public static Class<?> Class = ClassDef.init(Notification.class, android.app.Notification.class);
    public static MethodDef<Void> setLatestEventInfo;
}
