package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

/**
 * Mirror of android.content.BroadcastReceiver: BroadcastReceiver: the pending result of the broadcast being received.
 */
public class BroadcastReceiver {
    public static Class<?> Class = ClassDef.init(BroadcastReceiver.class, "android.content.BroadcastReceiver");
    public static MethodDef<android.content.BroadcastReceiver.PendingResult> getPendingResult;
    public static MethodDef<Void> setPendingResult;
}
