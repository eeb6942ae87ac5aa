package com.ixtatec.assistant;

/**
 * The response of an auth request, handed to {@link AuthCallback} and {@link LoadStateListener}.
 */
public class AuthResponse {
}
