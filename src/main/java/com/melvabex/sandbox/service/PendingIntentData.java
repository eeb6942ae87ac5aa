package com.melvabex.sandbox.service;

import android.app.PendingIntent;
import android.content.IIntentSender;
import android.os.IBinder;

/**
 * What the engine reads of a PendingIntent.
 */
public class PendingIntentData {

    /**
     * The binder of the intent sender behind the PendingIntent (the token the engine keys its
     * pending intents by), or null.
     */
    public static IBinder getTarget(PendingIntent intent) {
        IIntentSender target = intent == null ? null : intent.getTarget();
        return target != null ? target.asBinder() : null;
    }
}
