package com.melvabex.sandbox.mirror.android.content;

import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.content.BroadcastReceiver: the pending result of the broadcast being received.
 */
public class BroadcastReceiver {
    public static Class<?> Class = ClassDef.init(BroadcastReceiver.class, "android.content.BroadcastReceiver");
    public static MethodDef<Object> getPendingResult;
    public static MethodDef<Void> setPendingResult;
}
