package com.melvabex.sandbox.r;

import java.lang.reflect.Constructor;

/**
 * A constructor of a framework class (see ClassDef).
 */
public class CtorDef<T> {
    private final Constructor<?> ctor;

    CtorDef(Constructor<?> ctor) {
        this.ctor = ctor;
    }

    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) ctor.newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }
}
