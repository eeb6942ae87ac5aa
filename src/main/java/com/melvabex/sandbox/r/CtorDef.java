package com.melvabex.sandbox.r;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * A constructor of a framework class (see ClassDef).
 */
public class CtorDef<T> {
    private final Constructor<?> ctor;

    CtorDef(Constructor<?> ctor) {
        this.ctor = ctor;
    }

    /**
     * The bound constructor, or the one the arguments fit when they don't fit it (ClassDef binds
     * the first declared one).
     */
    private Constructor<?> overload(Object[] args) {
        if (!fits(ctor.getParameterTypes(), args)) {
            for (Constructor<?> other : ctor.getDeclaringClass().getDeclaredConstructors()) {
                if (fits(other.getParameterTypes(), args)) {
                    other.setAccessible(true);
                    return other;
                }
            }
        }
        return ctor;
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> type = params[i];
            if (type.isPrimitive()) {
                type = Array.get(Array.newInstance(type, 1), 0).getClass();
            }
            if (args[i] == null ? params[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) overload(args).newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }
}
