/*
 * Single boolean query reporting whether something is ready.
 */
package com.ixtatec.assistant;

public interface ReadyChecker {

    boolean isReady();
}
