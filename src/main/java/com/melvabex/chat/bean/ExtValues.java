package com.melvabex.chat.bean;

/**
 * Reads extension values, which are Integer/Boolean when set locally and String when parsed from
 * a received stanza.
 */
final class ExtValues {

    private ExtValues() {
    }

    static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static boolean toBool(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && Boolean.parseBoolean((String) value);
    }
}
