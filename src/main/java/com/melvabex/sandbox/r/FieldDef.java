package com.melvabex.sandbox.r;

import java.lang.reflect.Field;

/**
 * An instance field of a framework class (see ClassDef).
 */
public class FieldDef<T> {
    private final Field field;

    FieldDef(Field field) {
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T get(Object target) {
        try {
            return (T) field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean set(Object target, T value) {
        try {
            field.set(target, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Field getField() {
        return field;
    }
}
