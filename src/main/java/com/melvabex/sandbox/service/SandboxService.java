package com.melvabex.sandbox.service;

/**
 * The engine's notification service in the host: the owner of the guests' status-bar
 * notifications (AltStatusBarNotification).
 */
public class SandboxService {
}
