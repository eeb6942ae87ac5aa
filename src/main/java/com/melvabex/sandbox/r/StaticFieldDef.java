package com.melvabex.sandbox.r;

import java.lang.reflect.Field;

/**
 * A static field of a framework class (see ClassDef).
 */
public class StaticFieldDef<T> {
    private final Field field;

    StaticFieldDef(Field field) {
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        try {
            return (T) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean set(T value) {
        try {
            field.set(null, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
