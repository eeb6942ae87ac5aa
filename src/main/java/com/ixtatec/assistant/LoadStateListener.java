/*
 * Callbacks for the start, success, failure and cancellation of an operation, each given an
 * AuthResponse.
 */
package com.ixtatec.assistant;

public interface LoadStateListener {
    void onStart(AuthResponse authResponse);

    void onSuccess(AuthResponse authResponse);

    void onFailure(AuthResponse authResponse);

    void onCancel(AuthResponse authResponse);
}
