/*
 * A single no-argument method with no result; what it does is left to implementers.
 */
package com.ixtatec.assistant;

public interface Refreshable {

    void refresh();

}
