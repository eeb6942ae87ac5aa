/*
 * Command interface; each implementation reads whatever it needs from the untyped argument array.
 */
package com.ixtatec.assistant;

public interface TaskAction {

    public void run(Object... args);
}
