package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.app.IActivityManager: IActivityManager before API 21: finishActivity(token, resultCode, resultData).
 */
public class IActivityManagerICS {
    public static Class<?> Class = ClassDef.init(IActivityManagerICS.class, "android.app.IActivityManager");
    public static MethodDef<Boolean> finishActivity;
}
