/*
 * Value whose toString always throws a RuntimeException with the message Stub!.
 */
package com.ixtatec.assistant;

public class StubValue {
    @Override
    public String toString() {
        throw new RuntimeException("Stub!");
    }

}
