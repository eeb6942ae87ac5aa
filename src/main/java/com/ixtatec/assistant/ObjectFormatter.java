package com.ixtatec.assistant;

/**
 * The fallback formatter: any object as its toString().
 */
public class ObjectFormatter implements TypeFormatter {
    @Override
    public Class getTargetClass() {
        return Object.class;
    }

    @Override
    public String format(Object obj) {
        return String.valueOf(obj);
    }
}
