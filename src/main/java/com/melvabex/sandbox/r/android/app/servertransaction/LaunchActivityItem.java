package com.melvabex.sandbox.r.android.app.servertransaction;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.servertransaction.LaunchActivityItem: LaunchActivityItem (API 28+): the intent and activity being launched.
 */
public class LaunchActivityItem {
    public static Class<?> Class = ClassDef.init(LaunchActivityItem.class, "android.app.servertransaction.LaunchActivityItem");
    public static FieldDef<android.content.Intent> mIntent;
    public static FieldDef<android.content.pm.ActivityInfo> mInfo;
}
