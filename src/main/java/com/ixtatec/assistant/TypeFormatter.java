/*
 * Formats objects of one class: getTargetClass names the type handled and format renders an
 * argument as a string.
 */
package com.ixtatec.assistant;

public interface TypeFormatter {
    String LINE_SEPARATOR = ObjectFormatters.LINE_SEPARATOR;

    Class getTargetClass();

    String format(Object arg);
}
