/*
 * An empty class with no members; ServiceHolder keeps a field of this type.
 */
package com.ixtatec.assistant;

public class Placeholder {
}
