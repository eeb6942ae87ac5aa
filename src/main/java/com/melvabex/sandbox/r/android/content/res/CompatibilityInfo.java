package com.melvabex.sandbox.r.android.content.res;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;

/**
 * Mirror of android.content.res.CompatibilityInfo: CompatibilityInfo: ctor(ApplicationInfo, screenLayout, smallestWidthDp, forceCompat).
 */
public class CompatibilityInfo {
    public static Class<?> Class = ClassDef.init(CompatibilityInfo.class, "android.content.res.CompatibilityInfo");
    public static CtorDef<android.os.Parcelable> ctor;
}
