package com.ixtatec.assistant;

/**
 * The post menu's actions: share, mark as essence, delete.
 */
public interface OperationListener {
    void onShare();

    void onHot();

    void onDelete();
}
