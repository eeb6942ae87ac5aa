/*
 * Process-wide singleton that broadcasts payment results to registered observers. postResult packs
 * the code, message, pay type and the static extras bundle into one Bundle. It then notifies the
 * observers on the main thread.
 */
package com.melvabex.ggpay.domesticpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

public class PayObserveManager extends Observable {


    /**
     * Whatever was last assigned here is attached under "extra" to every result posted afterwards.
     */
    public static Bundle extras;
    private static PayObserveManager instance;

    public static synchronized PayObserveManager getInstance() {
        if (instance == null) {
            instance = new PayObserveManager();
        }
        return instance;
    }


    public void postResult(final int resultCode, final String payType, final String msg) {
        final Bundle bundle = new Bundle();
        bundle.putInt("payPayResultCode", resultCode);
        bundle.putString("payPayResultMsg", msg);
        bundle.putString("payType", payType);
        bundle.putBundle("extra", extras);

        // Observable.notifyObservers does nothing unless the changed flag is set, so this call is
        // required.
        setChanged();
        // 在主线程通知观察者
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(bundle);
            }
        });
    }


}
