package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.app.IActivityManager: IActivityManager from API 21: finishActivity(token, resultCode, resultData, finishTask).
 */
public class IActivityManagerL {
    public static Class<?> Class = ClassDef.init(IActivityManagerL.class, "android.app.IActivityManager");
    public static MethodDef<Boolean> finishActivity;
}
