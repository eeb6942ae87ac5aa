/*
 * TaskAction that ignores its arguments and does nothing.
 */
package com.ixtatec.assistant;

public class NoOpTask implements TaskAction {
    @Override
    public void run(Object... args) {

    }
}
