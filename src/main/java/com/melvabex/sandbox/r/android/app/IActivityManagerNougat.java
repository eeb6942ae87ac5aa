package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.app.IActivityManager: IActivityManager from API 24: finishActivity(token, resultCode, resultData, finishTask int).
 */
public class IActivityManagerNougat {
    public static Class<?> Class = ClassDef.init(IActivityManagerNougat.class, "android.app.IActivityManager");
    public static MethodDef<Boolean> finishActivity;
}
