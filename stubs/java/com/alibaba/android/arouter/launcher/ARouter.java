package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ARouter's launcher. The real library finds its route table by scanning dex files,
 * which a JVM doesn't have, so the app hands its table in through {@link #register}. Pages
 * (activities) are started with the postcard's extras, fragments are created with them as
 * arguments, and providers are created once, initialised and shared.
 */
public final class ARouter {
    private static final ARouter instance = new ARouter();
    private static Application application;
    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    public static void init(Application app) {
        application = app;
    }

    public static ARouter getInstance() {
        return instance;
    }

    public synchronized void register(String path, Class<?> target) {
        routes.put(path, target);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Fills the @Autowired fields of target through its generated X$$ARouter$$Autowired class (none
     * for a class without such fields).
     */
    public void inject(Object target) {
        try {
            Class<?> syringe = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
            ((ISyringe) syringe.newInstance()).inject(target);
        } catch (ClassNotFoundException e) {
            // like ARouter: a class without @Autowired fields has no syringe and nothing to fill
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No autowired class for " + target.getClass().getName(), e);
        }
    }

    /**
     * The provider registered under any path whose class implements service, or null.
     */
    public synchronized <T> T navigation(Class<? extends T> service) {
        for (Class<?> target : routes.values()) {
            if (service.isAssignableFrom(target)) {
                return service.cast(provider(target));
            }
        }
        return null;
    }

    public String serialize(Object value) {
        SerializationService service = navigation(SerializationService.class);
        if (service == null) {
            throw new IllegalStateException("No SerializationService registered");
        }
        return service.object2Json(value);
    }

    public synchronized Object navigation(Context context, Postcard postcard, int requestCode) {
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            throw new IllegalStateException("No route for " + postcard.getPath());
        }
        if (IProvider.class.isAssignableFrom(target)) {
            return provider(target);
        }
        if (Fragment.class.isAssignableFrom(target)) {
            try {
                Fragment fragment = (Fragment) target.newInstance();
                fragment.setArguments(postcard.getExtras());
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Context from = context != null ? context : application;
        Intent intent = new Intent(from, target).putExtras(postcard.getExtras());
        if (from instanceof Activity && requestCode >= 0) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }
        return null;
    }

    private IProvider provider(Class<?> target) {
        IProvider provider = providers.get(target);
        if (provider == null) {
            try {
                provider = (IProvider) target.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            provider.init(application);
            providers.put(target, provider);
        }
        return provider;
    }
}
