package com.melvabex.sandbox.plugin.provider;

import android.os.Handler;
import android.os.Looper;

import com.melvabex.common.base.BaseProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A provider that answers only call(): the game process reaches the app through it.
 */
public abstract class AbstractPluginProvider extends BaseProvider {

    /**
     * Holds the game's call until the main thread has handled the screen just started for it.
     */
    protected void block() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        final CountDownLatch started = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(started::countDown);
        try {
            started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }
    }
}
