package com.melvabex.sandbox;

/**
 * The sandbox user the app works in; chosen at start-up from the engine's user list.
 */
public class DefaultUser {
    public static volatile int userId = 0;
}
