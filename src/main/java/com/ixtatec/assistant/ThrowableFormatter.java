package com.ixtatec.assistant;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats a Throwable as its full stack trace.
 */
public class ThrowableFormatter implements TypeFormatter {
    @Override
    public Class getTargetClass() {
        return Throwable.class;
    }

    @Override
    public String format(Object obj) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ((Throwable) obj).printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
