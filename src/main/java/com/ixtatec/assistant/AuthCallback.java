/*
 * Callback contract reporting an authentication attempt's AuthResponse on success, or its
 * Throwable on failure.
 */
package com.ixtatec.assistant;

public interface AuthCallback {
    void onSuccess(AuthResponse response);

    void onFailure(Throwable error);
}
