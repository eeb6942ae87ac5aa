package com.melvabex.sandbox.r.com.android.internal;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

/**
 * Mirror of com.android.internal.R (the framework's own resource ids).
 */
public class R_ALT {
    public static class styleable {
        public static Class<?> Class = ClassDef.init(styleable.class, "com.android.internal.R$styleable");
        public static StaticFieldDef<int[]> AccountAuthenticator;
        public static StaticFieldDef<Integer> AccountAuthenticator_accountType;
        public static StaticFieldDef<Integer> AccountAuthenticator_label;
        public static StaticFieldDef<Integer> AccountAuthenticator_icon;
        public static StaticFieldDef<Integer> AccountAuthenticator_smallIcon;
        public static StaticFieldDef<Integer> AccountAuthenticator_accountPreferences;
        public static StaticFieldDef<Integer> AccountAuthenticator_customTokens;
        public static StaticFieldDef<int[]> Window;
        public static StaticFieldDef<Integer> Window_windowShowWallpaper;
        public static StaticFieldDef<Integer> Window_windowFullscreen;
        public static StaticFieldDef<int[]> SyncAdapter;
        public static StaticFieldDef<Integer> SyncAdapter_contentAuthority;
        public static StaticFieldDef<Integer> SyncAdapter_accountType;
        public static StaticFieldDef<Integer> SyncAdapter_isAlwaysSyncable;
    }
}
