package com.melvabex.sandbox.r.android.view;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.view.DisplayAdjustments: DisplayAdjustments (API 19+).
 */
public class DisplayAdjustments {
    public static Class<?> Class = ClassDef.init(DisplayAdjustments.class, "android.view.DisplayAdjustments");
    public static MethodDef<Void> setCompatibilityInfo;
}
