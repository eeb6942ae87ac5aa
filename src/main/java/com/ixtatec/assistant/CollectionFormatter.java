/*
 * Renders any Collection as text. The output is a header with the class name and size, then one
 * "[index]:value" entry per item in iteration order, then a closing bracket. ValueFormatter
 * renders each value, and format casts its argument and delegates here.
 */
package com.ixtatec.assistant;

import java.util.Collection;
import java.util.Iterator;

public class CollectionFormatter implements TypeFormatter {

    @Override
    public Class getTargetClass() {
        return java.util.Collection.class;
    }

    @Override
    public String format(Object aData) {
        return formatCollection((Collection) aData);
    }

    public String formatCollection(Collection collection) {
        // A null argument fails here with a NullPointerException.
        final String collectionName = collection.getClass().getName();
        // Header example: an ArrayList of 2 items gives "java.util.ArrayList size = 2 [" followed
        // by the line separator. An empty collection skips the loop and ends with "]" right after
        // the header.
        String collectionStr = String.format((new StringBuilder()).append("%s size = %d [").append(ObjectFormatters.LINE_SEPARATOR).toString(), new Object[]
                {
                        collectionName, Integer.valueOf(collection.size())
                });
        if (!collection.isEmpty()) {
            int i = 0;
            // i advances with the iterator, so it equals the zero-based index. Comparing it with
            // size() - 1 finds the last item.
            for (Iterator iterator = collection.iterator(); iterator.hasNext(); i++) {
                Object item = iterator.next();
                final String value = ValueFormatter.format(item);
                // Each item is written as "[index]:value". Every item but the last gets a comma,
                // e.g. "[0]:x," then LINE_SEPARATOR, then "[1]:y" then LINE_SEPARATOR.
                collectionStr = (new StringBuilder()).append(collectionStr).append(String.format("[%d]:%s%s", new Object[]
                        {
                                Integer.valueOf(i), value, i >= collection.size() - 1 ? LINE_SEPARATOR : (new StringBuilder()).append(",").append(LINE_SEPARATOR).toString()
                        })).toString();
            }

        }
        collectionStr = (new StringBuilder()).append(collectionStr).append("]").toString();
        return collectionStr;
    }
}
