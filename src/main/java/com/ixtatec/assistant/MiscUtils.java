/*
 * Static helpers that format a stack trace as indented lines, split a URI's encoded query into
 * decoded pairs, and test a char sequence for null or no characters.
 */
package com.ixtatec.assistant;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MiscUtils {

    /**
     * Writes one line per element: four spaces, "at ", the element, then a newline. An empty array
     * gives an empty string.
     */
    public static String stackTraceToString(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();

        for (StackTraceElement element : elements) {
            sb.append("    at ").append(element.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    public static Map<String, String> parseQueryParams(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptyMap();
        }

        Map<String, String> result = new LinkedHashMap<>();
        int start = 0;

        // Each pass takes the pair from start up to the next '&' or the end of the query. An '='
        // found past that '&' belongs to a later pair, so the name runs to the '&' and the value
        // is empty. For example, "a=1&b&c=%20" gives a=1, b="" and c=" ". Empty names are dropped,
        // and a repeated name keeps its first position with the last value.
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            if (!TextUtils.isEmpty(name)) {
                String value = (separator == end ? "" : query.substring(separator+1, end));
                result.put(Uri.decode(name), Uri.decode(value));
            }

            // Continue after the '&'.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableMap(result);
    }

    public static boolean isEmpty(CharSequence urlString) {
        return urlString == null || urlString.length() == 0;
    }
}
