package com.ixtatec.assistant;

public interface ServiceKeyResolver {
    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * constant.
     */
    String defaultKey = ObjectFormatters.LINE_SEPARATOR;

    Class getTargetClass();

    String resolveKey(Object arg);
}
