package com.melvabex.sandbox.c.client.c;

import android.os.Binder;
import android.os.IBinder;

/**
 * A guest service's binder as the stub service hands it out; from() takes either the wrapper or
 * a plain binder, getBinder() gives the guest's own binder.
 */
public class BinderWrapper extends Binder {
    private final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    public static BinderWrapper from(IBinder binder) {
        return binder instanceof BinderWrapper ? (BinderWrapper) binder : new BinderWrapper(binder);
    }

    public IBinder getBinder() {
        return binder;
    }
}
