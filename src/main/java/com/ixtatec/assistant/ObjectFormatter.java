package com.ixtatec.assistant;

/**
 * The fallback formatter: any object as its toString().
 */
public class ObjectFormatter implements ServiceKeyResolver {
    @Override
    public Class getTargetClass() {
        return Object.class;
    }

    @Override
    public String resolveKey(Object obj) {
        return String.valueOf(obj);
    }
}
