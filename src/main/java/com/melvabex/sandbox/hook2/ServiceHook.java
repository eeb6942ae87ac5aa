package com.melvabex.sandbox.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.android.os.ServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hooks one system service of a guest process: each call of the service's interface goes through
 * the MethodHook registered under the method's name (methodHooks), the others go straight to the
 * real service (base).
 */
public abstract class ServiceHook implements InvocationHandler {
    protected final Map<String, MethodHook> methodHooks = new HashMap<>();
    protected final Context context;
    protected final IInterface base;
    protected final String serviceName;

    protected ServiceHook(Context context, IInterface base, String serviceName) {
        this.context = context;
        this.base = base;
        this.serviceName = serviceName;
    }

    protected abstract boolean isEnabled();

    protected abstract void registerHooks();

    /**
     * The index of the first argument from start on that is a type, or -1.
     */
    public static int findArgIndex(Object[] args, Class<?> type, int start) {
        if (args != null) {
            for (int i = start; i < args.length; i++) {
                if (type.isInstance(args[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Puts the hooked service where ServiceManager.getService looks first (its cache), so every
     * manager made from then on calls through the hooks. False when the hook is off or the cache
     * can't be reached.
     */
    public boolean install() {
        Map<String, IBinder> cache = ServiceManager.sCache != null ? ServiceManager.sCache.get() : null;
        if (!isEnabled() || base == null || cache == null) {
            return false;
        }
        registerHooks();
        List<Class<?>> interfaces = new ArrayList<>();
        for (Class<?> c = base.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!interfaces.contains(i)) {
                    interfaces.add(i);
                }
            }
        }
        final IInterface hooked = (IInterface) Proxy.newProxyInstance(base.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), this);
        final IBinder binder = base.asBinder();
        cache.put(serviceName, (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return "queryLocalInterface".equals(method.getName()) ? hooked : call(binder, method, args);
            }
        }));
        return true;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodHook hook = methodHooks.get(method.getName());
        if (hook == null) {
            return call(base, method, args);
        }
        try {
            return hook.invoke(base, method, args, context);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
