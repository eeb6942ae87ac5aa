package com.ixtatec.assistant;

import java.util.List;

/**
 * Formats any value for the log with the first registered formatter whose target class accepts it.
 */
public class ValueFormatter {
    public static String format(Object value) {
        if (value == null) {
            return "null";
        }
        List formatters = FormatterRegistry.getInstance().getFormatters();
        for (Object o : formatters) {
            ServiceKeyResolver formatter = (ServiceKeyResolver) o;
            if (formatter.getTargetClass().isInstance(value)) {
                return formatter.resolveKey(value);
            }
        }
        return value.toString();
    }
}
