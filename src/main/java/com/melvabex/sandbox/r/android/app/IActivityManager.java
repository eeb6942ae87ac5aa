package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.app.IActivityManager: the task of an activity and its requested orientation.
 */
public class IActivityManager {
    public static Class<?> Class = ClassDef.init(IActivityManager.class, "android.app.IActivityManager");
    public static MethodDef<Integer> getTaskForActivity;
    public static MethodDef<Void> setRequestedOrientation;

    /**
     * IActivityManager.ContentProviderHolder before API 26.
     */
    public static class ContentProviderHolder {
        public static Class<?> Class = ClassDef.init(ContentProviderHolder.class, "android.app.IActivityManager$ContentProviderHolder");
        public static FieldDef<android.content.pm.ProviderInfo> info;
        public static FieldDef<android.os.IInterface> provider;
    }
}
