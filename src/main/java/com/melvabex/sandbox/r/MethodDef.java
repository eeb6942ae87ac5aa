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
            return (T) overload(args.length).invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The bound method, or its overload taking that many arguments when the call passes fewer
     * (ClassDef binds the overload with the most parameters).
     */
    private Method overload(int count) {
        if (method.getParameterTypes().length != count) {
            for (Method other : method.getDeclaringClass().getDeclaredMethods()) {
                if (other.getName().equals(method.getName()) && other.getParameterTypes().length == count) {
                    other.setAccessible(true);
                    return other;
                }
            }
        }
        return method;
    }

    public Class<?>[] paramList() {
        return method.getParameterTypes();
    }

    public T invoke(Object target, Object... args) {
        return call(target, args);
    }
}
