package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

/**
 * Mirror of android.app.ActivityThread from API 28, where activities launch through
 * ClientTransaction messages (see ClassDef).
 */
public class ActivityThreadP {
    public static class H {
        public static Class<?> Class = ClassDef.init(H.class, "android.app.ActivityThread$H");
        public static StaticFieldDef<Integer> EXECUTE_TRANSACTION;
        public static StaticFieldDef<Integer> RELAUNCH_ACTIVITY;
    }
}
