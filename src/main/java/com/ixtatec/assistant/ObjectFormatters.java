/*
 * Holds the system line separator and a fixed, ordered list of formatter classes ending with the
 * general object formatter. getFormatters returns the list kept by the FormatterRegistry
 * singleton.
 */
package com.ixtatec.assistant;

import java.util.List;

public class ObjectFormatters {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final Class FORMATTERS[] = {
            BundleFormatter.class, MapFormatter.class, CollectionFormatter.class, ArrayFormatter.class, ThrowableFormatter.class, ObjectFormatter.class
    };

    public ObjectFormatters() {
    }

    public static final List getFormatters() {
        return FormatterRegistry.getInstance().getFormatters();
    }

}
