package com.melvabex.sandbox.r;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An instance method of a framework class (see ClassDef). call rethrows what the method throws.
 */
public class MethodDef<T> {
    private final Method method;

    MethodDef(Method method) {
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public T call(Object target, Object... args) {
        try {
            return (T) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Class<?>[] paramList() {
        return method.getParameterTypes();
    }

    public T invoke(Object target, Object... args) {
        return call(target, args);
    }
}
