package com.ixtatec.assistant;

import java.lang.reflect.Array;

/**
 * Formats an object array as "[a, b, ...]", each element through ValueFormatter.
 */
public class ArrayFormatter implements TypeFormatter {
    @Override
    public Class getTargetClass() {
        return Object[].class;
    }

    @Override
    public String format(Object array) {
        StringBuilder sb = new StringBuilder("[");
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(ValueFormatter.format(Array.get(array, i)));
        }
        return sb.append("]").toString();
    }
}
