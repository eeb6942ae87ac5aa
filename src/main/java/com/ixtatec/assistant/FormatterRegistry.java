package com.ixtatec.assistant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one instance of each class in {@link ObjectFormatters#FORMATTERS}, in that order.
 */
public class FormatterRegistry {
    private static FormatterRegistry instance;
    private final List formatters;

    private FormatterRegistry() {
        List list = new ArrayList();
        for (Class cls : ObjectFormatters.FORMATTERS) {
            try {
                list.add(cls.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException(cls.getName(), e);
            }
        }
        formatters = Collections.unmodifiableList(list);
    }

    public static synchronized FormatterRegistry getInstance() {
        if (instance == null) {
            instance = new FormatterRegistry();
        }
        return instance;
    }

    public List getFormatters() {
        return formatters;
    }
}
