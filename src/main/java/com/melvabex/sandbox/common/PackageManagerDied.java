package com.melvabex.sandbox.common;

/**
 * The package service stopped answering while dependencies were being resolved.
 */
public class PackageManagerDied extends Exception {
    public PackageManagerDied(String message, Throwable cause) {
        super(message, cause);
    }
}
