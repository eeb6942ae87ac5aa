package com.ixtatec.assistant;

import android.os.Looper;

import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.server.ApiRepository;
import com.melvabex.common.utils.AppPreferences;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one backend stand-in for the whole run, which the app reaches through its base-URL
 * setting, and a way to wait for a call that delivers on the main looper.
 */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
        }
        // a test class in another graphics mode runs in a sandbox (and class loader) of its own,
        // with its own server: the app goes to this sandbox's one
        System.setProperty(ApiRepository.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Robolectric keeps statics between tests while each test gets a fresh application; the
     * singletons that hold the previous application's context start again.
     */
    public static void resetSingletons() throws Exception {
        for (String name : new String[]{"com.melvabex.common.DiskCache", "com.melvabex.common.ApiHolder"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Runs the main looper until the settings that the app asks for at start have arrived.
     */
    public static void awaitAppStart() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (AppPreferences.getConfig() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (AppPreferences.getConfig() == null) {
            throw new AssertionError("the start settings never arrived");
        }
    }

    /**
     * Subscribes and runs the main looper until the first item or an error arrives.
     */
    public static <T> T await(Observable<T> observable) throws Throwable {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(value::set, error::set);
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (error.get() != null) {
            throw error.get();
        }
        if (value.get() == null) {
            throw new AssertionError("no answer in time");
        }
        return value.get();
    }
}
