/*
 * Forwards each broadcast to a delegate receiver that is built on first use, in a context supplied
 * by the subclass. Subclasses provide the context and the delegate, and may rewrite or drop the
 * intent through preprocessIntent. The broadcast's pending result is lent to the delegate, so
 * ordered-broadcast results and asynchronous completion act on the real broadcast.
 */
package com.melvabex.sandbox.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtatec.assistant.SandboxLog;

public abstract class BroadcastReceiverDelegate extends BroadcastReceiver {

    /**
     * Once true, every later broadcast is ignored; it is set when the context or the delegate
     * cannot be obtained.
     */
    private boolean delegateDisabled = false;
    private BroadcastReceiver delegate = null;
    private Context context = null;


    protected abstract BroadcastReceiver createDelegate(Context context);

    protected abstract Context obtainContext();

    protected Intent preprocessIntent(Intent inIntent) {
        return inIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!delegateDisabled) {
            // 延迟初始化
            if (this.context == null) {
                this.context = obtainContext();
            }

            // A null context disables forwarding permanently instead of retrying on each
            // broadcast.
            if (this.context == null) {
                delegateDisabled = true;
                return;
            }

            if (delegate == null) {
                delegate = createDelegate(this.context);
            }

            if (delegate == null) {
                delegateDisabled = true;
                return;
            }

            Intent delegateIntent = preprocessIntent(intent);

            // A null intent drops only this broadcast; forwarding stays enabled.
            if (delegateIntent == null) {
                return;
            }

            Object pendingResult = com.melvabex.sandbox.mirror.android.content.BroadcastReceiver.getPendingResult.invoke(this);
            com.melvabex.sandbox.mirror.android.content.BroadcastReceiver.setPendingResult.invoke(delegate, pendingResult);
            SandboxLog.verbose("<BroadcastReceiverDelegate> %s, %s", delegate,
                    delegateIntent);
            delegate.onReceive(this.context, delegateIntent);
            // If the delegate took the pending result, for example with goAsync, this receiver's
            // copy is cleared too, so the framework does not finish the broadcast when this
            // onReceive returns.
            pendingResult = com.melvabex.sandbox.mirror.android.content.BroadcastReceiver.getPendingResult.invoke(delegate);
            if (pendingResult == null) {
                com.melvabex.sandbox.mirror.android.content.BroadcastReceiver.setPendingResult.invoke(this, (Object) null);
            }
        }
    }

}
