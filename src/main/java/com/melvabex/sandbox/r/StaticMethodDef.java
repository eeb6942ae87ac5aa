package com.melvabex.sandbox.r;

import java.lang.reflect.Method;

/**
 * A static method of a framework class (see ClassDef).
 */
public class StaticMethodDef<T> extends MethodDef<T> {

    StaticMethodDef(Method method) {
        super(method);
    }

    public T call(Object... args) {
        return super.call(null, args);
    }
}
