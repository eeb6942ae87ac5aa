package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

/**
 * Mirror of android.app.IAlarmManager, the alarm service's binder interface.
 */
public class IAlarmManager {
    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.IAlarmManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
