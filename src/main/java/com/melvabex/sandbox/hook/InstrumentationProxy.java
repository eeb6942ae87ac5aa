package com.melvabex.sandbox.hook;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The guest process's Instrumentation: wraps the one ActivityThread had (base), which still does
 * each call, and tells the listeners (the guest runtime, the plugin manager) before and after the
 * Application's and each activity's lifecycle calls. A listener may also make an activity itself
 * (createActivity); null leaves it to base.
 */
public class InstrumentationProxy extends Instrumentation {
    private static InstrumentationProxy instance;
    private final Instrumentation base;
    private final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();

    private InstrumentationProxy(Instrumentation base) {
        this.base = base;
    }

    public static InstrumentationProxy getInstance() {
        return instance;
    }

    /**
     * Wraps base; the listeners of an earlier proxy stay registered.
     */
    public static void install(Instrumentation base) {
        InstrumentationProxy proxy = new InstrumentationProxy(base);
        if (instance != null) {
            proxy.listeners.addAll(instance.listeners);
        }
        instance = proxy;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        for (ActivityListener listener : listeners) {
            Activity activity = listener.createActivity(className, intent);
            if (activity != null) {
                return activity;
            }
        }
        return base.newActivity(cl, className, intent);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        for (ActivityListener listener : listeners) {
            listener.beforeApplicationCreate(app);
        }
        base.callApplicationOnCreate(app);
        for (ActivityListener listener : listeners) {
            listener.afterApplicationCreate(app);
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        for (ActivityListener listener : listeners) {
            listener.beforeActivityCreate(activity, icicle);
        }
        base.callActivityOnCreate(activity, icicle);
        for (ActivityListener listener : listeners) {
            listener.afterActivityCreate(activity, icicle);
        }
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        base.callActivityOnStart(activity);
        for (ActivityListener listener : listeners) {
            listener.afterActivityStart(activity);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        for (ActivityListener listener : listeners) {
            listener.beforeActivityResume(activity);
        }
        base.callActivityOnResume(activity);
        for (ActivityListener listener : listeners) {
            listener.afterActivityResume(activity);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        for (ActivityListener listener : listeners) {
            listener.beforeActivityNewIntent(activity, intent);
        }
        base.callActivityOnNewIntent(activity, intent);
        for (ActivityListener listener : listeners) {
            listener.afterActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        for (ActivityListener listener : listeners) {
            listener.beforeActivityPause(activity);
        }
        base.callActivityOnPause(activity);
        for (ActivityListener listener : listeners) {
            listener.afterActivityPause(activity);
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        base.callActivityOnStop(activity);
        for (ActivityListener listener : listeners) {
            listener.afterActivityStop(activity);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        for (ActivityListener listener : listeners) {
            listener.beforeActivityDestroy(activity);
        }
        base.callActivityOnDestroy(activity);
        for (ActivityListener listener : listeners) {
            listener.afterActivityDestroy(activity);
        }
    }

    public interface ActivityListener {
        Activity createActivity(String className, Intent intent);

        void beforeApplicationCreate(Application application);

        void afterApplicationCreate(Application application);

        void beforeActivityCreate(Activity activity, Bundle savedInstanceState);

        void afterActivityCreate(Activity activity, Bundle savedInstanceState);

        void afterActivityStart(Activity activity);

        void beforeActivityResume(Activity activity);

        void afterActivityResume(Activity activity);

        void beforeActivityNewIntent(Activity activity, Intent intent);

        void afterActivityNewIntent(Activity activity, Intent intent);

        void beforeActivityPause(Activity activity);

        void afterActivityPause(Activity activity);

        void afterActivityStop(Activity activity);

        void beforeActivityDestroy(Activity activity);

        void afterActivityDestroy(Activity activity);
    }
}
