/*
 * Single boolean query for whether something is enabled.
 */
package com.ixtatec.assistant;

public interface EnabledChecker {

    boolean isEnabled();
}
