package com.melvabex.sandbox.r;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fills a mirror class from the framework class it mirrors: each static FieldDef, StaticFieldDef,
 * MethodDef, StaticMethodDef or CtorDef field of the mirror is bound to the member of the same
 * name in the real class (a CtorDef to its constructor). A member the real class lacks, or one
 * the runtime won't open to reflection (a java.base member on a desktop JVM), leaves the field
 * null, so callers check before use.
 */
public class ClassDef {

    public static Class<?> init(Class<?> mirror, String realClassName) {
        try {
            return init(mirror, Class.forName(realClassName));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Class<?> init(Class<?> mirror, Class<?> real) {
        if (real == null) {
            return null;
        }
        for (Field field : mirror.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = bind(field.getType(), field.getName(), real);
            if (value != null) {
                try {
                    field.setAccessible(true);
                    field.set(null, value);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return real;
    }

    private static Object bind(Class<?> type, String name, Class<?> real) {
        try {
            return bindAccessible(type, name, real);
        } catch (RuntimeException inaccessible) {
            return null;
        }
    }

    private static Object bindAccessible(Class<?> type, String name, Class<?> real) {
        if (type == FieldDef.class || type == StaticFieldDef.class) {
            Field target = findField(real, name);
            if (target == null) {
                return null;
            }
            target.setAccessible(true);
            return type == FieldDef.class ? new FieldDef<>(target) : new StaticFieldDef<>(target);
        }
        if (type == MethodDef.class || type == StaticMethodDef.class) {
            Method target = findMethod(real, name);
            if (target == null) {
                return null;
            }
            target.setAccessible(true);
            return type == MethodDef.class ? new MethodDef<>(target) : new StaticMethodDef<>(target);
        }
        if (type == CtorDef.class) {
            Constructor<?>[] ctors = real.getDeclaredConstructors();
            if (ctors.length == 0) {
                return null;
            }
            ctors[0].setAccessible(true);
            return new CtorDef<>(ctors[0]);
        }
        return null;
    }

    private static Field findField(Class<?> real, String name) {
        for (Class<?> c = real; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * The method of that name (the one with the most parameters when it is overloaded).
     */
    private static Method findMethod(Class<?> real, String name) {
        Method found = null;
        for (Class<?> c = real; c != null && found == null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && (found == null || method.getParameterTypes().length > found.getParameterTypes().length)) {
                    found = method;
                }
            }
        }
        return found;
    }
}
