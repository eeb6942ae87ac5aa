/*
 * Broadcast receiver that unwraps a pending-intent payload and re-sends the wrapped intent as a
 * broadcast to its sandbox user, once the user and app checks pass.
 */
package com.melvabex.sandbox.s.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtatec.assistant.ActionMapper;
import com.melvabex.sandbox.service.SandboxEngine;

public class PendingIntentReceiverProxy extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SandboxEngine engine = SandboxEngine.get(context);
        // A null intent or unrecognised payload is ignored.
        if (intent != null) {
            ActionMapper.PendingIntentData info = ActionMapper.parsePendingIntent(intent, false);
            if (info != null) {
                // Nothing is delivered when the target sandbox user or app is not running; each
                // check applies only when the payload carries that field.
                if (info.hasUserId() && !engine.isUserRunning(info.userId)) {
                    return;
                }
                if (info.hasPackageName() && !engine.isAppRunning(info.userId, info.packageName)) {
                    return;
                }

                // Two specific logout actions are dropped here and never delivered into the
                // sandbox.
                if(info.intent != null && "com.whatsapp.messaging.MessageService.LOGOUT_ACTION".equals(info.intent.getAction())){
                    //DO NOT START Service MessageService ACTION_LOGOUT  "com.whatsapp.messaging.MessageService.LOGOUT_ACTION"
                    return;
                }else if(info.intent != null && "com.whatsapp.messaging.bc.LOGOUT_ACTION".equals(info.intent.getAction())){
                    //DO NOT START Service BackupCodeService ACTION_LOGOUT "com.whatsapp.messaging.bc.LOGOUT_ACTION"
                    return;
                }
                // The wrapped intent is sent under the user id taken from the payload.
                engine.sendBroadcast(info.userId, info.intent);
            }
        }

    }
}
