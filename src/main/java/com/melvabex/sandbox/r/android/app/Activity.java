package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.Activity: android.app.Activity's own state.
 */
public class Activity {
    public static Class<?> Class = ClassDef.init(Activity.class, "android.app.Activity");
    public static FieldDef<android.os.IBinder> mToken;
    public static FieldDef<android.content.pm.ActivityInfo> mActivityInfo;
    public static FieldDef<android.app.Activity> mParent;
    public static FieldDef<Boolean> mFinished;
    public static FieldDef<Integer> mResultCode;
    public static FieldDef<android.content.Intent> mResultData;
}
