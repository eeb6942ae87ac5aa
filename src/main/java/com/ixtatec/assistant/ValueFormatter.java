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
            TypeFormatter formatter = (TypeFormatter) o;
            if (formatter.getTargetClass().isInstance(value)) {
                return formatter.format(value);
            }
        }
        return value.toString();
    }
}
