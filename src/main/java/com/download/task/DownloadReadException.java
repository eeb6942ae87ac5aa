package com.download.task;

/**
 * Thrown when reading the response stream fails, so the task sends a new ranged request.
 */
public class DownloadReadException extends Exception {
    public DownloadReadException() {
        super("download stream read failed");
    }
}
