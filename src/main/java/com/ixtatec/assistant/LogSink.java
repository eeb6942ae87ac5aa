package com.ixtatec.assistant;

/**
 * Receives a message paired with an exception, an int, or a second string.
 */
public interface LogSink {
    void log(String paramString1, Exception paramException);

    void log(String paramString1, int paramInt);

    void log(String paramString1, String paramString2);
}
