package com.ixtatec.assistant;

/**
 * Receives the package name of the game the user picked.
 */
public interface GameSelectListener {
    void onGameSelected(String packageName);
}
