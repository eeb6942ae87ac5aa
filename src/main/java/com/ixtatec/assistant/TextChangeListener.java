package com.ixtatec.assistant;

/**
 * Receives the changed text content.
 */
public interface TextChangeListener {
    void onTextChanged(String content);
}
