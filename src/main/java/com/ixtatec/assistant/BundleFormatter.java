/*
 * Renders an Android Bundle as text. format casts its argument and delegates to formatBundle,
 * which writes the class name, then one "'key' => value" line per key with ValueFormatter
 * rendering each value, then a closing bracket. A null bundle gives null, not text.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

import java.util.Iterator;

public class BundleFormatter implements TypeFormatter {
    @Override
    public Class getTargetClass() {
        return android.os.Bundle.class;
    }

    public String formatBundle(Bundle bundle) {
        String bundleStr = null;
        if (bundle != null) {
            StringBuilder sb = new StringBuilder((new StringBuilder()).append(bundle.getClass().getName()).append(" [").append(LINE_SEPARATOR).toString());
            String key;
            // The update clause appends the line for the key read in the loop body, so each key is
            // read before its line is written. Key order is whatever the keySet iterator yields.
            for (Iterator iterator = bundle.keySet().iterator(); iterator.hasNext(); sb.append(String.format((new StringBuilder()).append("'%s' => %s ").append(LINE_SEPARATOR).toString(), new Object[]
                    {
                            key, ValueFormatter.format(bundle.get(key))
                    }))) {
                key = (String) iterator.next();
            }

            sb.append("]");
            bundleStr = sb.toString();
        }
        return bundleStr;
    }

    @Override
    public String format(Object obj) {
        return formatBundle((Bundle) obj);
    }

}
