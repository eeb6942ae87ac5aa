/*
 * Single-method interface for objects reporting an integer sort position.
 */
package com.ixtatec.assistant;

public interface SortPositionProvider {
    int getSoretPosition();
}
