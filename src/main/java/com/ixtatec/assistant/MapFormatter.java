package com.ixtatec.assistant;

import java.util.Iterator;
import java.util.Map;

/**
 * Formats a Map as its class name followed by "'key' -> value" lines in brackets.
 */
public class MapFormatter implements TypeFormatter {
    @Override
    public Class getTargetClass() {
        return java.util.Map.class;
    }

    @Override
    public String format(Object obj) {
        Map map = (Map) obj;
        StringBuilder sb = new StringBuilder(map.getClass().getName()).append(" [").append(LINE_SEPARATOR);
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append(String.format("'%s' -> %s", ValueFormatter.format(entry.getKey()), ValueFormatter.format(entry.getValue())));
            sb.append(iterator.hasNext() ? "," : "").append(LINE_SEPARATOR);
        }
        return sb.append("]").toString();
    }
}
