package com.melvabex.sandbox.r;

import java.lang.reflect.Method;

/**
 * A static method of a framework class (see ClassDef). Not a MethodDef, so that call/invoke
 * with arguments are not mistaken for the target of an instance call.
 */
public class StaticMethodDef<T> {
    private final MethodDef<T> method;

    StaticMethodDef(Method method) {
        this.method = new MethodDef<>(method);
    }

    public T call(Object... args) {
        return method.call(null, args);
    }

    public T invoke(Object... args) {
        return method.call(null, args);
    }

    public Class<?>[] paramList() {
        return method.paramList();
    }
}
