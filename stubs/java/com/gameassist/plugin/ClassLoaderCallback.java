package com.gameassist.plugin;

/**
 * Stand-in for the in-game mod plugin API (outside SDK, not served); the host calls no member.
 */
public interface ClassLoaderCallback {
}
