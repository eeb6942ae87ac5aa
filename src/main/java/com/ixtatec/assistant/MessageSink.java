/*
 * Logging contract; logDebug, logInfo and logError take any Object, while the other four methods
 * take strings.
 */
package com.ixtatec.assistant;

public interface MessageSink {
    void logDebug(Object message);

    void logTagged(String tag, String message);

    void logInfo(Object message);

    void logWarning(String message);

    void logError(Object message);

    void logNotice(String message);

    void logVerbose(String message);
}
